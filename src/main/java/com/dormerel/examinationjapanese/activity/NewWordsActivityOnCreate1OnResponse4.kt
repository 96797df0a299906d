package com.dormerel.examinationjapanese.activity

import android.view.View

/**
 * Prompt click forwards message 0 to the activity handler, which must already exist.
 */
class NewWordsActivityOnCreate1OnResponse4(private val outer: NewWordsActivityOnCreate1) : View.OnClickListener {
    override fun onClick(it: View?) {
        outer.activity.handler!!.sendEmptyMessage(0)
    }

}
