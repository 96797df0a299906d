package com.dormerel.examinationjapanese.model

class CodeBean {
    var rc: Int = 0
    /**
     * The verification code itself, compared on the client with what the user types.
     */
    var rv: Int = 0
}
