package com.kj2100.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lessons: learning records per user, union and year (paged), the record upload, and the lesson
 * media and lecture notes (data key "records"; lesson names from the courses data when known).
 */
final class LessonEndpoints {

    private LessonEndpoints() {
    }

    static void register(ApiStub stub) {
        stub.route("/InsertExameResult.asmx/GetCourseLessionResult", request -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : records(stub)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("UserID").getAsString().equals(request.param("UserID"))
                        && r.get("UnionID").getAsString().equals(request.param("UnionID"))
                        && r.get("YearNum").getAsString().equals(request.param("YearNum"))) {
                    mine.add(r);
                }
            }
            mine.sort((a, b) -> b.get("TestTime").getAsString().compareTo(a.get("TestTime").getAsString()));
            int index = Integer.parseInt(request.param("PageIndex"));
            int size = Integer.parseInt(request.param("PageSize"));
            JsonArray page = new JsonArray();
            // Pages are 1-based, so PageIndex 2 with PageSize 10 takes entries 10 to 19 of the
            // newest-first list; an empty page is refused, with a message that depends on whether
            // it was the first page.
            for (int i = (index - 1) * size; i < Math.min(index * size, mine.size()); i++) {
                JsonObject row = new JsonObject();
                row.add("LessionCourseName", mine.get(i).get("LessionCourseName"));
                row.add("TestTime", mine.get(i).get("TestTime"));
                page.add(row);
            }
            return page.size() > 0 ? stub.ok(page) : stub.error("1", index == 1 ? "暂无学习记录" : "没有更多数据");
        });
        stub.route("/InsertExameResult.asmx/SynchronousLearningRecord", request -> {
            JsonObject upload = JsonParser.parseString(request.param("JSONParameter")).getAsJsonObject();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonArray results = upload.getAsJsonArray("LessionResults");
            for (JsonElement e : results) {
                JsonObject result = e.getAsJsonObject();
                JsonObject record = find(stub, result.get("UserID").getAsString(), upload.get("UnionID").getAsString(),
                        upload.get("YearNum").getAsString(), result.get("L_ID").getAsString());
                // A lesson once passed stays passed.
                if (!"1".equals(record.get("Result").getAsString())) {
                    record.add("Result", result.get("Result"));
                }
                // A pass also goes into the courses data's passed list, which the course routes
                // read for chapter results and credits; the list is created on first use.
                JsonArray passed = passed(stub, result.get("UserID").getAsString());
                JsonPrimitive lesson = new JsonPrimitive(result.get("L_ID").getAsInt());
                if ("1".equals(result.get("Result").getAsString()) && !passed.contains(lesson)) {
                    passed.add(lesson);
                }
                record.add("L_time", result.get("L_time"));
                record.addProperty("TestTime", now);
            }
            return stub.ok(results.size(), "学习记录上传成功");
        });
        stub.route("/audio/", request -> media(stub, request, "\\.mp3", "audio/mpeg", 32 * 1024));
        stub.route("/video/", request -> media(stub, request, "\\.mp4", "video/mp4", 96 * 1024));
        stub.route("/LectureNotes/", request -> media(stub, request, "\\.html", "text/html; charset=utf-8", 0));
    }

    /** The lessons the courses count as passed for the user (data "courses", "passed"). */
    private static JsonArray passed(ApiStub stub, String userId) {
        JsonObject passed = stub.data.getAsJsonObject("courses").getAsJsonObject("passed");
        if (!passed.has(userId)) {
            passed.add(userId, new JsonArray());
        }
        return passed.getAsJsonArray(userId);
    }

    private static JsonArray records(ApiStub stub) {
        return stub.data.getAsJsonArray("records");
    }

    /** The stored record of a user's lesson in a union and year; a new one when there is none. */
    private static synchronized JsonObject find(ApiStub stub, String userId, String unionId, String year, String lessonId) {
        for (JsonElement e : records(stub)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("UserID").getAsString().equals(userId) && r.get("UnionID").getAsString().equals(unionId)
                    && r.get("YearNum").getAsString().equals(year) && r.get("L_ID").getAsString().equals(lessonId)) {
                return r;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("UserID", userId);
        record.addProperty("UnionID", unionId);
        record.addProperty("YearNum", year);
        record.addProperty("L_ID", lessonId);
        String name = lessonName(stub.data.get("courses"), lessonId);
        record.addProperty("LessionCourseName", name != null ? name : "课时 " + lessonId);
        record.addProperty("Result", "0");
        records(stub).add(record);
        return record;
    }

    /** The L_Name of the lesson with this L_ID anywhere in the courses data, or null. */
    private static String lessonName(JsonElement node, String lessonId) {
        if (node == null) {
            return null;
        }
        if (node.isJsonArray()) {
            for (JsonElement e : node.getAsJsonArray()) {
                String name = lessonName(e, lessonId);
                if (name != null) {
                    return name;
                }
            }
        } else if (node.isJsonObject()) {
            JsonObject o = node.getAsJsonObject();
            if (o.has("L_ID") && o.has("L_Name") && o.get("L_ID").getAsString().equals(lessonId)) {
                return o.get("L_Name").getAsString();
            }
            for (String key : o.keySet()) {
                String name = lessonName(o.get(key), lessonId);
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * A lesson's file, "<L_ID><ext>" below the route: generated from the lesson id (the notes as
     * a page naming the lesson), with its length.
     */
    private static ApiStub.Response media(ApiStub stub, ApiStub.Request request, String ext, String type, int size) {
        // A path matches only if it has one segment, then a numeric id, then the extension, as in
        // /video/12.mp4; any other path gets a 404.
        Matcher m = Pattern.compile("/\\w+/(\\d+)" + ext).matcher(request.path);
        if (!m.matches()) {
            return new ApiStub.Response(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        String id = m.group(1);
        byte[] bytes;
        if (size == 0) {
            String name = lessonName(stub.data.get("courses"), id);
            bytes = ("<html><body><h3>" + (name != null ? name : "课时 " + id) + " 讲义</h3></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = new byte[size];
            // The media bytes are pseudo-random and seeded by the lesson id, so one id always
            // yields the same bytes of the fixed size, which are not playable audio or video.
            new Random(Long.parseLong(id)).nextBytes(bytes);
        }
        return new ApiStub.Response(200, type, bytes);
    }
}
