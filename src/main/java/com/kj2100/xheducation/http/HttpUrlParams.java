/*
 * Collects the server endpoint addresses as string constants, with no logic of its own. Every
 * constant except the client download address is built by appending a service path such as
 * CheckUser.asmx/CheckUser_Json to HOST. Editing HOST therefore moves all of those endpoints at
 * once, while the download address stays fixed. The values are compile-time constants, so classes
 * that read them get them inlined and must be recompiled after a change.
 */
package com.kj2100.xheducation.http;

/**
 * http相关地址URL
 */
public class HttpUrlParams {

	/**
	 * Must keep its trailing slash, because each endpoint appends its path directly and relies on
	 * HOST to supply the separator.
	 */
	public static final String HOST = "http://api.edu-app.example/";

	//非联合考区登陆
	public static final String LOGIN = HOST + "CheckUser.asmx/CheckUser_Json";

	//新登陆接口
	public static final String LOGIN_NEW = HOST + "CheckUser.asmx/CheckUser_JsonClass";

	//检查是否有新版本
	public static final String UPDATE = HOST+"CheckUser.asmx/IsUpdateVersionAndroid";
	//年课程
	public static final String YEARCOURSES = HOST + "YearCourses.asmx/GetYearCourses";

	//特训试卷标题
	public static final String GETYEARCOUREXAME = HOST+"YearCourses.asmx/GetYearCourseExame";
	//试卷
	public static final String SUBMITCOURSEANSWER= HOST + "InsertExameResult.asmx/GetPaperCourseResultAndArray";
    // 崩溃
	public static final String CRASH = HOST + "ExamePaperInfo.asmx/FileUploadByBase64String";
    // 年模拟试卷
	public static final String YEAREXAMEPAPER = HOST + "ExamePaperInfo.asmx/YearExamePaper";
    //报表
	public static final String REPORT = HOST + "YearCourses.asmx/SelectStudentLessonPassYear";

	//个人设置
	public static final String PERSONINFO = HOST + "CheckUser.asmx/CheckUser_Info";

	//实时更新学习记录
	public static final String SynchronousLearningRecord = HOST+"InsertExameResult.asmx/SynchronousLearningRecord";
	//本地数据没网络，同步到服务器（多条）
	public static final String LEARNINGRECORD = HOST+"InsertExameResult.asmx/GetCourseLessionResult";
	//最新接口获取考区列表
	public static final String UNIONLIST = HOST+"UnionAreaDisplay.asmx/UnionList";

	//年课程：班级累计得分
	public static final String YEARUNIONCOURSESSCORES = HOST+"YearCourses.asmx/GetYearUnionCoursesScores";

	//客户端下载地址
	public static final String APPDOWNLOAD = "http://www.edu-app.example/app/client.apk";
	
	//获取年模拟试卷列表不需要提交答案
	public static final String COURSEEXAMPAPER = HOST + "YearCourses.asmx/GetCourseExame";

	//获取单卷的试卷（名称要修改）、标题、列表
	public static final String COURSEEXAME=HOST + "ExamePaperInfo.asmx/CourseExamePaper";

	//获取分类分页试卷目录
	public static final String GETCOURSEEXAMCHAPTER=HOST + "YearCourses.asmx/GetCourseExameChapter";

	//获取年课程列表
	public static final String COURSECHAPTER=HOST+"YearCourses.asmx/GetCourseChapter";
	//提交年模拟试题试题
	public static final String SUBMITANSWER = HOST
			+ "InsertExameResult.asmx/GetPaperResultAndArray";
	
}
