package com.dormerel.examinationjapanese.model

/**
 * The lesson pictures of the video tab (learning-api getLessonInfo.php).
 */
class VideoDetailBean {
    var rc: Int = 0
    var rv: List<RvBean> = ArrayList()

    class RvBean {
        var image: String? = null
    }
}
