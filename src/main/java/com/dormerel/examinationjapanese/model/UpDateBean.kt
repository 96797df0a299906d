/*
 * Models an update response made of rc and a result that holds a version string and a list of word
 * entries. Each entry holds a word with its part of speech, translation, image and image type, and
 * an example sentence with its translation.
 */
package com.dormerel.examinationjapanese.model

class UpDateBean {
    var rc: Int = 0
    var rv: RvBean? = null

    class RvBean {
        /**
         * version : d0d0650e3846db88e71632b90c503572
         * list : [{"wid":490,"word":"がっこう ","type":"n.","wordTranslation":"学校（使用文字：カタカナ）","image":"","imgtype":"jpg","exampleText":"私(わたし)は学校(がっこう)に 行(い)きました。","exampleTranslate":"我去学校了。"}]
         */

        var version: String? = null
        var list: List<ListBean>? = null

        class ListBean {
            /**
             * wid : 490
             * word : がっこう
             * type : n.
             * wordTranslation : 学校（使用文字：カタカナ）
             * image :
             * imgtype : jpg
             * exampleText : 私(わたし)は学校(がっこう)に 行(い)きました。
             * exampleTranslate : 我去学校了。
             */

            var wid: Int = 0
            var word: String? = null
            var type: String? = null
            var wordTranslation: String? = null
            var image: String? = null
            var imgtype: String? = null
            /**
             * The sample record above has no wordsound or exampleSound, so these two stay null
             * when the data omits them.
             */
            var wordsound: String? = null
            var exampleText: String? = null
            var exampleTranslate: String? = null
            var exampleSound: String? = null
        }
    }
}
