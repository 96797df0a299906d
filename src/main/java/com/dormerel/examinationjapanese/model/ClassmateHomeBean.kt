package com.dormerel.examinationjapanese.model

/**
 * The course list of the lesson tab (GKRY_lessonList.php).
 */
class ClassmateHomeBean {
    var rc: Int = 0
    /**
     * Empty, never null, when the answer has no rv: it goes straight to LessonRecycleAdapter.
     */
    var rv: List<RvBean> = ArrayList()

    /**
     * id, dprice and oprice are numeric strings (prices in cents); callers run toInt() on them.
     */
    class RvBean {
        var id: String = ""
        var title: String = ""
        var class_hours: String = ""
        var teacher: String = ""
        var dprice: String = ""
        var oprice: String = ""
        var image: String? = null
    }
}
