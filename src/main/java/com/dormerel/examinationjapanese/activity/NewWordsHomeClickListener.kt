/*
 * Click handler that opens MainActivity and finishes NewWordsActivity, so Back does not return to
 * it.
 */
package com.dormerel.examinationjapanese.activity

import android.content.Intent
import android.view.View

class NewWordsHomeClickListener(private val activity: NewWordsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }
}
