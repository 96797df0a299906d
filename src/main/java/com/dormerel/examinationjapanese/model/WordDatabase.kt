package com.dormerel.examinationjapanese.model

import org.litepal.crud.LitePalSupport

/**
 * A word of a word book, stored with LitePal. tag is the server's word id (wid) and is what
 * the plan lists; bid is the book.
 */
class WordDatabase : LitePalSupport() {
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
    var type: Int = 0
    var showType: Int = 0
    var bid: String? = null
    var wrongNumber: Int = 0
    var cut: Int = 0
}
