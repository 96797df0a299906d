/*
 * Holds the server endpoint addresses the app's HTTP calls use, as string properties of one shared
 * singleton. Most addresses end in "?", "=" or a trailing slash, so a caller appends an id, a
 * query string or a path before sending. A few carry fixed query values already. Every property is
 * a var, so any reassignment is seen by all later readers, except updatePassword, which only this
 * object can change. The @JvmField ones are exposed to Java as plain static fields rather than
 * through getters.
 */
package com.dormerel.examinationjapanese

/**
 * Kotlin object, so there is one instance, created on first access, and every caller reads the
 * same values.
 */
object Constant {

    /** 注册  */
    var register = "http://www.learning-api.example/login/register.php"
    /**
     * Ends with "?", so the caller supplies the whole query string, for example
     * "account=a&password=b".
     */
    var login = "http://www.learning-api.example/login/loginByAccount.php?"
    /** 用户修改密码  */
    var updatePassword = "http://www.learning-api.example/login/updatePassword.php?"
        /**
         * The getter stays public, while writes are allowed only inside Constant.
         */
        private set

    /**---------------------课程部----------------------------------- */
    /** 获取课程计划  */
    @JvmField
    var getPlanningUrl = "http://www.learning-api.example/learn/getNewPlanning.php?uid="
    /**
     * The user id is appended straight after "uid=", so for uid 7 the request goes to
     * ...getBookWords.php?uid=7.
     */
    var getBookWords = "http://www.learning-api.example/book/getBookWords.php?uid="
    var getPlanWords = "http://www.learning-api.example/learn/getPlanWords.php?uid="
    /** 设置课程计划  */
    var setPlan = "http://www.learning-api.example/learn/setDayWords.php"

    var userInfo = "http://www.learning-api.example/user/personalCenterList.php?uid="

    /**
     * Carries no query string, so any parameters must be supplied separately by the caller.
     */
    var getLesson = "http://www.learning-api.example/lesson/lessonList.php"

    var getGKLesson = "http://www.learning-api.example/lesson/GKRY_lessonList.php"

    /** 课程权限  */
    var checkUserLearnPermission = "http://www.learning-api.example/lesson/checkUserLearnPermission.php?lesson_id="

    var articleList = "http://www.learning-api.example/video/getVideoList.php?type=4&timer=0&dir=pull&num=3"
    /**
     * Fixes cid to 0, while getCourse leaves cid open for the caller to fill in.
     */
    var lessonList = "http://www.learning-api.example/lesson/getList.php?cid=0"
    var schoolList = "http://www.learning-api.example/studyabroad/schoolList.php"
    var SchoolDetail = "http://www.learning-api.example/studyabroad/SchoolDetail.php?school_id="
    var getCourse = "http://www.learning-api.example/lesson/getList.php?cid="
    var getCourseDetail = "http://www.learning-api.example/lesson/getLessonInfo.php?lid="
    var contactInformation = "http://www.learning-api.example/more/contactInformation.php"
    /**
     * uid is fixed at 1 inside these study-abroad addresses, and only the trailing parameter comes
     * from the caller.
     */
    var questionList = "http://www.learning-api.example/studyabroad/questionList.php?uid=1&type="
    var getQuestionDetailById = "http://www.learning-api.example/studyabroad/getQuestionDetailById.php?uid=1&question_id="
    var answerList = "http://www.learning-api.example/studyabroad/answerList.php?uid=1&question_id="
    /**
     * The search text is concatenated as is after "search_str=".
     */
    var search = "http://www.learning-api.example/studyabroad/questionList.php?uid=1&type=-1&search_str="
    var addQuestion = "http://www.learning-api.example/studyabroad/userAddQuestion.php"
    var userAddAnswer = "http://www.learning-api.example/studyabroad/userAddAnswer.php?"
    var getCode = "http://www.learning-api.example/user/verfity.php?mobile="
    /**
     * Uses the same register.php path as register, but here a uid query is appended.
     */
    var loginUrl = "http://www.learning-api.example/login/register.php?uid="
    var loginBroadUrl = "http://www.learning-api.example/login/regabroad.php?uid="
    var caseList = "http://www.learning-api.example/studyabroad/caseList.php"

    var userJoinQuestionList = "http://www.learning-api.example/studyabroad/userJoinQuestionList.php?uid="

    var personalCenterList = "http://www.learning-api.example/login/personalCenterList.php?uid="

    /**---------------------公开课----------------------------------- */
    /** 直播接口的根地址，调用处在后面拼接 live/...  */
    @JvmField
    var url2 = "http://www.learning-api.example/"
    /** 公开课列表  */
    @JvmField
    var postGetPublicLessonRoomData = "http://www.learning-api.example/live/getPublicLessonRoomData"
    /** 公开课详情  */
    @JvmField
    var postGetLiveDetailById = "http://www.learning-api.example/live/getLiveDetailById"
}
