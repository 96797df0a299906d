/*
 * Holds a status code and one nested result with a count string, an end flag and a list of
 * strings.
 */
package com.dormerel.examinationjapanese.model

class PlanWordBean {
    var rc: Int = 0
    var rv: RvBean? = null

    class RvBean {
        var count: String? = null
        var isend: Int = 0
        var list: List<String>? = null
    }
}
