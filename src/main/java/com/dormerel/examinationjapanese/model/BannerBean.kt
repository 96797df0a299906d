package com.dormerel.examinationjapanese.model

/**
 * A banner list answer. FragmentOne only declares a field of this type and never fills it.
 */
class BannerBean {
    var rc: Int = 0
    var rv: List<RvBean>? = null

    class RvBean {
        var title: String? = null
        var image: String? = null
        var url: String? = null
    }
}
