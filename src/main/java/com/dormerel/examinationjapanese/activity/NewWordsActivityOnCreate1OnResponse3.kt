package com.dormerel.examinationjapanese.activity

import android.view.View

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView

/**
 * Replays the current word's audio, looking up wordsNum at click time rather than when the
 * listener was set.
 */
class NewWordsActivityOnCreate1OnResponse3(private val outer: NewWordsActivityOnCreate1) : View.OnClickListener {
    override fun onClick(it: View?) {
        val mhv = outer.activity.findViewById<MyHornView>(R.id.mhv_words_voice)
        mhv.Play(outer.activity.dataBase!![outer.activity.wordsNum].jaudio, outer.activity.dataBase!![outer.activity.wordsNum].tag.toString(), outer.activity)
    }

}
