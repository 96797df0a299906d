package com.dormerel.examinationjapanese.model

class personalCenterBean {
    var rc: Int = 0
    var rv: RvBean? = null

    class RvBean {
        /**
         * Without a scheme (host/path); callers prepend "http://".
         */
        var avatar: String? = null
    }
}
