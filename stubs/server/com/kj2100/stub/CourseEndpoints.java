package com.kj2100.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Courses: the year's courses with scores, a course's chapters with their papers, the year exam's
 * instructions and paper, and the marking of the year exam. Data under "courses"; the server sends
 * course names, the year introduction and the instructions Base64-encoded.
 */
public class CourseEndpoints {

    static void register(ApiStub stub) {
        JsonObject courses = stub.data.getAsJsonObject("courses");
        stub.route("/YearCourses.asmx/GetYearUnionCoursesScores", request -> {
            JsonObject year = year(courses, request.param("UserID"), request.param("UnionID"), request.param("YearNum"));
            if (year == null) {
                return stub.error("1", "没有该年度的课程");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"CanTest", "CourseType", "StudyCardState", "TimeOfStudy"}) {
                data.add(key, year.get(key));
            }
            data.addProperty("YearInfo", encode(year.get("YearInfo").getAsString()));
            int yearScore = year.has("YearScore") ? year.get("YearScore").getAsInt() : 0;
            // Completion here comes only from the in-memory YearScore, which the marking route
            // below sets on a pass; with no YearScore it counts as 0.
            boolean completed = yearScore >= year.getAsJsonObject("Exam").get("PassScore").getAsInt();
            data.addProperty("CyearCompleted", completed ? 1 : 0);
            data.addProperty("PassScore", completed ? String.valueOf(yearScore) : "0");
            JsonArray types = new JsonArray();
            for (JsonElement type : year.getAsJsonArray("CourseTypeList")) {
                JsonArray list = new JsonArray();
                for (JsonElement id : type.getAsJsonObject().getAsJsonArray("CourseIDs")) {
                    JsonObject course = course(courses, year, id.getAsString());
                    JsonObject entry = new JsonObject();
                    entry.addProperty("CourseID", id.getAsInt());
                    entry.addProperty("C_Name", encode(course.get("C_Name").getAsString()));
                    entry.add("IsObligatory", course.get("IsObligatory"));
                    entry.add("IsNeedToLearn", course.get("IsNeedToLearn"));
                    entry.addProperty("L_LessonIDCount", course.getAsJsonArray("Chapters").size());
                    int[] scores = scores(courses, course, request.param("UserID"));
                    entry.addProperty("LScore", String.valueOf(scores[0]));
                    entry.addProperty("Score", String.valueOf(scores[1]));
                    list.add(entry);
                }
                JsonObject group = new JsonObject();
                group.add("CourseTypeName", type.getAsJsonObject().get("CourseTypeName"));
                group.add("CourseList", list);
                types.add(group);
            }
            data.add("CourseTypeList", types);
            return stub.ok(data);
        });
        stub.route("/YearCourses.asmx/GetCourseChapter", request -> {
            JsonObject year = year(courses, request.param("UserID"), request.param("UnionID"), request.param("YearNum"));
            JsonObject course = year == null ? null : course(courses, year, request.param("CourseID"));
            if (course == null) {
                return stub.error("1", "没有该课程");
            }
            JsonArray passed = passed(courses, request.param("UserID"));
            JsonArray chapters = new JsonArray();
            for (JsonElement element : course.getAsJsonArray("Chapters")) {
                JsonObject chapter = element.getAsJsonObject().deepCopy();
                String id = chapter.get("L_ID").getAsString();
                int result = passed.contains(chapter.get("L_ID")) ? 1 : 0;
                chapter.addProperty("L_Result", result);
                chapter.addProperty("L_T_Result", result);
                chapter.addProperty("Auto_Path", "http://media.edu-app.example/audio/" + id + ".mp3");
                chapter.addProperty("Video_Path", "http://media.edu-app.example/video/" + id + ".mp4");
                chapter.addProperty("LectureNotes", "http://api.edu-app.example/LectureNotes/" + id + ".html");
                chapters.add(chapter);
            }
            int[] scores = scores(courses, course, request.param("UserID"));
            JsonObject data = new JsonObject();
            data.add("CourseName", course.get("C_Name"));
            data.add("CourseTeacher", course.get("CourseTeacher"));
            data.add("PeriodOfStudy", course.get("PeriodOfStudy"));
            data.addProperty("CourseLssonScore", String.valueOf(scores[0]));
            data.addProperty("CourseSumScore", String.valueOf(scores[1]));
            data.add("CourseChapterList", chapters);
            return stub.ok(data);
        });
        // The instructions (posted as a form to the exam portal's host) and the paper (fetched from
        // the API host) share this path; the stand-in sees paths only, so the method tells them apart.
        stub.route("/ExamePaperInfo.asmx/YearExamePaper", request -> {
            JsonObject year = year(courses, request.param("UserID"), request.param("UnionID"), request.param("YearNum"));
            JsonObject user = user(stub, request.param("UserID"));
            if (year == null || user == null) {
                return stub.error("1", "没有该年度的考核");
            }
            JsonObject exam = year.getAsJsonObject("Exam");
            if ("POST".equals(request.method)) {
                JsonObject json = new JsonObject();
                json.addProperty("Code", "0");
                json.addProperty("Msg", "");
                json.add("UserName", user.get("RealName"));
                json.add("IdCard", user.get("IDCard"));
                json.addProperty("Data", encode(exam.get("Instructions").getAsString()));
                return stub.json(json);
            }
            JsonObject paper = new JsonObject();
            paper.add("UserName", user.get("RealName"));
            paper.add("IdCard", user.get("IDCard"));
            paper.add("TestTime", exam.get("TestTime"));
            // The paper goes out as a deep copy with each Answer removed, so the stored exam keeps
            // the answers that the marking route compares against.
            JsonArray sections = exam.getAsJsonArray("PaperQuestionList").deepCopy();
            for (JsonElement section : sections) {
                for (JsonElement question : section.getAsJsonObject().getAsJsonArray("QuestionsList")) {
                    question.getAsJsonObject().remove("Answer");
                }
            }
            paper.add("PaperQuestionList", sections);
            return stub.ok(paper);
        });
        stub.route("/InsertExameResult.asmx/GetPaperResultAndArray", request -> {
            JsonObject sent = JsonParser.parseString(request.param("JSONParameter")).getAsJsonObject();
            Map<String, String> answers = new HashMap<>();
            for (JsonElement answer : sent.getAsJsonArray("answerResults")) {
                answers.put(answer.getAsJsonObject().get("questionId").getAsString(),
                        answer.getAsJsonObject().get("submitOptions").getAsString());
            }
            for (JsonElement element : courses.getAsJsonArray("years")) {
                JsonObject year = element.getAsJsonObject();
                if (!year.get("UserID").getAsString().equals(sent.get("UserID").getAsString())
                        || year.get("UnionID").getAsInt() != sent.get("UnionID").getAsInt()) {
                    continue;
                }
                JsonObject exam = year.getAsJsonObject("Exam");
                int total = 0;
                int right = 0;
                boolean ofThisPaper = false;
                for (JsonElement section : exam.getAsJsonArray("PaperQuestionList")) {
                    for (JsonElement question : section.getAsJsonObject().getAsJsonArray("QuestionsList")) {
                        String id = question.getAsJsonObject().get("SubjectID").getAsString();
                        // A year is marked only if at least one sent questionId is among its
                        // SubjectIDs; otherwise the loop goes on to the user's other years with
                        // that union, and if none matches, the request is refused.
                        ofThisPaper |= answers.containsKey(id);
                        total++;
                        if (question.getAsJsonObject().get("Answer").getAsString().equals(answers.get(id))) {
                            right++;
                        }
                    }
                }
                if (ofThisPaper) {
                    // Unanswered questions count as wrong: 3 right out of 4 gives round(75.0) =
                    // 75, and a failing attempt leaves any stored YearScore untouched.
                    int score = Math.round(100f * right / total);
                    boolean pass = score >= exam.get("PassScore").getAsInt();
                    if (pass) {
                        year.addProperty("YearScore", score);
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("Score", String.valueOf(score));
                    result.addProperty("IsPass", pass ? 1 : 0);
                    return stub.ok(result);
                }
            }
            return stub.error("1", "试卷不存在");
        });
    }

    private static JsonObject year(JsonObject courses, String userId, String unionId, String yearNum) {
        for (JsonElement element : courses.getAsJsonArray("years")) {
            JsonObject year = element.getAsJsonObject();
            if (year.get("UserID").getAsString().equals(userId) && year.get("UnionID").getAsString().equals(unionId)
                    && year.get("YearNum").getAsString().equals(yearNum)) {
                return year;
            }
        }
        return null;
    }

    /** The course of that id if the year offers it, else null. */
    private static JsonObject course(JsonObject courses, JsonObject year, String courseId) {
        for (JsonElement type : year.getAsJsonArray("CourseTypeList")) {
            for (JsonElement id : type.getAsJsonObject().getAsJsonArray("CourseIDs")) {
                for (JsonElement course : courses.getAsJsonArray("courseList")) {
                    if (id.getAsString().equals(courseId) && course.getAsJsonObject().get("CourseID").equals(id)) {
                        return course.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject user(ApiStub stub, String userId) {
        for (JsonElement element : stub.data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("UserID").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray passed(JsonObject courses, String userId) {
        JsonObject passed = courses.getAsJsonObject("passed");
        return passed.has(userId) ? passed.getAsJsonArray(userId) : new JsonArray();
    }

    /** The credits earned (chapters passed) and the course's credits. */
    private static int[] scores(JsonObject courses, JsonObject course, String userId) {
        JsonArray passed = passed(courses, userId);
        int[] scores = new int[2];
        for (JsonElement chapter : course.getAsJsonArray("Chapters")) {
            int count = chapter.getAsJsonObject().get("L_Count").getAsInt();
            // Credits earned are the L_Count of each chapter whose L_ID is in the user's passed
            // list; for example, chapters of 2 and 3 with only the first passed give {2, 5}.
            scores[0] += passed.contains(chapter.getAsJsonObject().get("L_ID")) ? count : 0;
            scores[1] += count;
        }
        return scores;
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
