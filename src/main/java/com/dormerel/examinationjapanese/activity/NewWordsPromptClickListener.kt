/*
 * Click handler that posts an empty message with what 0 to the activity's handler.
 */
package com.dormerel.examinationjapanese.activity

import android.view.View

class NewWordsPromptClickListener(private val activity: NewWordsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.handler!!.sendEmptyMessage(0)
    }

}
