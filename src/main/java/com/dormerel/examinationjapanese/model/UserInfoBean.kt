/*
 * Holds a status code and, when present, a user record with id, avatar, nickname and sex, all
 * strings defaulting to null.
 */
package com.dormerel.examinationjapanese.model

class UserInfoBean {
    var rc: Int = 0
    var rv: RvBean? = null

    class RvBean {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var sex: String? = null
    }
}
