/*
 * Click handler that sends an empty message with what 0 to the activity's handler.
 */
package com.dormerel.examinationjapanese.activity

import android.view.View

class NewWordsPlanPromptClickListener(private val outer: NewWordsPlanCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        outer.activity.handler!!.sendEmptyMessage(0)
    }

}
