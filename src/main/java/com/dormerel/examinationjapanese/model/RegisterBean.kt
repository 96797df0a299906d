/*
 * Holds a response with an int rc and a nested rv object carrying only a uid string.
 */
package com.dormerel.examinationjapanese.model

class RegisterBean {
    var rc: Int = 0
    var rv: RvBean? = null

    class RvBean {
        var uid: String? = null
    }
}
