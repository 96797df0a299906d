package com.dormerel.examinationjapanese.activity

import android.content.Intent
import android.view.View

/**
 * Home button set up after the plan loads: opens MainActivity and finishes this activity.
 */
class NewWordsActivityOnCreate1OnResponse2(private val outer: NewWordsActivityOnCreate1) : View.OnClickListener {
    override fun onClick(it: View?) {
        val intent = Intent(outer.activity, MainActivity::class.java)
        outer.activity.startActivity(intent)
        outer.activity.finish()
    }

}
