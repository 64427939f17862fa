package com.kj2100.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Start and sign-in: update check and the client package, exam areas, login by the area's login
 * type, the user's course years, and the study report of a scanned code.
 */
final class SignInEndpoints {

    /** The two account fields each login type (1-4) checks: the account, then its password. */
    private static final String[][] LOGIN_FIELDS = {
            null, {"UserName", "PassWord"}, {"CardNo", "PassWord"}, {"IDCard", "RealName"}, {"RealName", "UserCode"}};

    private SignInEndpoints() {
    }

    static void register(ApiStub stub) {
        stub.route("/CheckUser.asmx/IsUpdateVersionAndroid", r -> update(stub, r));
        // This stub serves PackageSize zero bytes, which Android cannot install, while a real APK
        // is a ZIP archive.
        stub.route("/app/client.apk", r -> new ApiStub.Response(200, "application/vnd.android.package-archive",
                new byte[stub.data.getAsJsonObject("update").get("PackageSize").getAsInt()]));
        stub.route("/UnionAreaDisplay.asmx/UnionList", r -> stub.data.getAsJsonArray("unions").size() == 0
                ? stub.error("1", "暂无开通的考区") : stub.ok(stub.data.get("unions")));
        stub.route("/CheckUser.asmx/CheckUser_JsonClass", r -> login(stub, r));
        stub.route("/YearCourses.asmx/GetYearCourses", r -> yearCourses(stub, r));
        stub.route("/YearCourses.asmx/SelectStudentLessonPassYear", r -> report(stub, r));
    }

    /** An update when the app's version is older than the current one. */
    private static ApiStub.Response update(ApiStub stub, ApiStub.Request r) {
        JsonObject update = stub.data.getAsJsonObject("update");
        if (compareVersions(r.param("UpdateVersion"), update.get("Version").getAsString()) >= 0) {
            return stub.error("1", "已是最新版本");
        }
        JsonObject info = new JsonObject();
        info.add("MandatoryUpdate", update.get("MandatoryUpdate"));
        info.add("updateContent", update.get("updateContent"));
        JsonArray data = new JsonArray();
        data.add(info);
        return stub.ok(data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static ApiStub.Response login(ApiStub stub, ApiStub.Request r) {
        JsonObject request = JsonParser.parseString(r.param("JsonParameter")).getAsJsonObject();
        String[] fields = LOGIN_FIELDS[request.get("LoginType").getAsInt()];
        String unionId = request.get("UnionID").getAsString();
        for (JsonElement e : stub.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (unionId.equals(user.get("UnionID").getAsString()) && user.has(fields[0])
                    && user.get(fields[0]).getAsString().equals(request.get("PRM1").getAsString())) {
                if (!user.get(fields[1]).getAsString().equals(request.get("PRM2").getAsString())) {
                    return stub.error("1002", "PassWord".equals(fields[1]) ? "密码错误" : "账号与" + label(fields[1]) + "不符");
                }
                JsonObject info = new JsonObject();
                info.add("S_ID", user.get("UserID"));
                for (String flag : new String[]{"IsExamTest", "IsLessonTest", "ExamTestType"}) {
                    info.add(flag, user.get(flag));
                }
                JsonArray data = new JsonArray();
                data.add(info);
                return stub.ok(data);
            }
        }
        return stub.error("1001", "该考区没有此账号");
    }

    private static String label(String field) {
        return "RealName".equals(field) ? "真实姓名" : "用户编码";
    }

    private static JsonObject user(ApiStub stub, String userId) {
        for (JsonElement e : stub.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("UserID").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's course years; 2044 when the user has none. */
    private static ApiStub.Response yearCourses(ApiStub stub, ApiStub.Request r) {
        JsonObject user = user(stub, r.param("UserID"));
        if (user == null) {
            return stub.error("1", "用户不存在");
        }
        JsonArray years = user.getAsJsonArray("Years");
        if (years.size() == 0) {
            return stub.error("2044", "您还没有年度课程");
        }
        JsonArray courseYears = new JsonArray();
        int start = Integer.MAX_VALUE;
        for (JsonElement year : years) {
            JsonObject info = stub.data.getAsJsonObject("yearCourses").getAsJsonObject(year.getAsString());
            JsonObject courseYear = new JsonObject();
            courseYear.addProperty("PassNum", user.getAsJsonObject("Passed").has(year.getAsString()) ? 1 : 0);
            courseYear.add("YearCourseId", info.get("YearCourseId"));
            courseYear.add("YearName", info.get("YearName"));
            courseYear.add("YearNum", year);
            courseYears.add(courseYear);
            start = Math.min(start, year.getAsInt());
        }
        JsonObject data = new JsonObject();
        data.addProperty("StartYearNum", start);
        data.add("CourseYear", courseYears);
        return stub.ok(data);
    }

    /** The study report of the user a report code names: one entry per course year. */
    private static ApiStub.Response report(ApiStub stub, ApiStub.Request r) {
        JsonObject user = user(stub, r.param("UserID"));
        if (user == null) {
            return stub.error("1", "未查到该学员的成绩单");
        }
        JsonArray list = new JsonArray();
        for (JsonElement year : user.getAsJsonArray("Years")) {
            JsonElement passed = user.getAsJsonObject("Passed").get(year.getAsString());
            StringBuilder courses = new StringBuilder();
            for (JsonElement course : stub.data.getAsJsonObject("yearCourses").getAsJsonObject(year.getAsString()).getAsJsonArray("Courses")) {
                courses.append("<p>").append(course.getAsString()).append("</p>");
            }
            JsonObject entry = new JsonObject();
            entry.add("YearNum", year);
            entry.addProperty("Qualified_State", passed != null ? "合格" : "未合格");
            entry.addProperty("Qualified_Time", passed != null ? passed.getAsString() : "");
            entry.addProperty("Learning_Courses", Base64.getEncoder().encodeToString(courses.toString().getBytes(StandardCharsets.UTF_8)));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("UserName", user.get("RealName"));
        data.add("IDCard", user.get("IDCard"));
        data.add("KJNO", user.get("KJNO"));
        data.addProperty("AreaName", areaName(stub, user.get("UnionID").getAsInt()));
        data.add("StudentExamePassLearning_List", list);
        return stub.ok(data);
    }

    private static String areaName(ApiStub stub, int unionId) {
        for (JsonElement province : stub.data.getAsJsonArray("unions")) {
            for (JsonElement area : province.getAsJsonObject().getAsJsonArray("CitysList")) {
                if (area.getAsJsonObject().get("UnionID").getAsInt() == unionId) {
                    return area.getAsJsonObject().get("AreaName").getAsString();
                }
            }
        }
        return "";
    }
}
