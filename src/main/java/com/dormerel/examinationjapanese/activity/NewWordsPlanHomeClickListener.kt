/*
 * Click handler for the home area set up by NewWordsPlanCallback: it opens MainActivity and
 * finishes the callback's activity.
 */
package com.dormerel.examinationjapanese.activity

import android.content.Intent
import android.view.View

class NewWordsPlanHomeClickListener(private val outer: NewWordsPlanCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(outer.activity, MainActivity::class.java)
        outer.activity.startActivity(intent)
        outer.activity.finish()
    }

}
