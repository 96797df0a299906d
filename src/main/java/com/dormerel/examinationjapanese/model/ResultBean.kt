/*
 * Pairs a status code with a message; rv is private and read or written only through getRv and
 * setRv, which takes no null.
 */
package com.dormerel.examinationjapanese.model

class ResultBean {

    /**
     * rc : 0
     * rv : 登录成功
     */

    var rc: Int = 0
    private var rv: String? = null

    fun getRv(): String? {
        return rv
    }

    fun setRv(rv: String) {
        this.rv = rv
    }
}
