package com.dormerel.examinationjapanese.model

/**
 * The chapters of a lesson and their sections (chapterListByLessonId.php).
 */
class VideoGKBean {
    var rc: Int = 0
    var rv: List<RvBean> = ArrayList()

    class RvBean {
        var chapter_id: String? = null
        var title: String? = null
        var sections: List<SectionsBean> = ArrayList()
    }

    class SectionsBean {
        var section_id: String = ""
        var title: String? = null
        /**
         * "Y" when the section may be played, "N" otherwise.
         */
        var is_unlock: String? = null
        var video_url: String = ""
    }
}
