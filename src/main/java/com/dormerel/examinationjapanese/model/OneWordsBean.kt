package com.dormerel.examinationjapanese.model

/**
 * One word of the day's plan, copied in memory from a WordDatabase row.
 */
class OneWordsBean {
    var id: Long = 0
    var ja: String? = null
    var cx: String? = null
    var ch: String? = null
    var pic: String? = null
    var je: String? = null
    var ce: String? = null
    var jaudio: String? = null
    var jsentence: String? = null
    var jvideo: String? = null
    var tag: Int = 0
    /**
     * 1 shows the example sentence on the answer screen; rows copied from the database get 2.
     */
    var type: Int = 0
}
