/*
 * Holds a status code rc and a list of plan entries, each with a name, word counts, a completion
 * flag, an image and check and error tallies; every field defaults to zero or null.
 */
package com.dormerel.examinationjapanese.model

class PlanBean {
    var rc: Int = 0
    var rv: List<RvBean>? = null

    class RvBean {
        var name: String? = null
        var words: Int = 0
        var list: List<Int>? = null
        var bid: String? = null
        var iscomplete: Int = 0
        var image: String? = null
        var isset: Int = 0
        var desc: String? = null
        var count: Int = 0
        var checkCount: Int = 0
        var errCount: Int = 0
    }
}
