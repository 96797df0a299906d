/*
 * Click handler that replays the current word's jaudio, picking the entry by the activity's
 * wordsNum at click time and passing the tag as a string, without the "J" prefix used for sentence
 * audio.
 */
package com.dormerel.examinationjapanese.activity

import android.view.View

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView

class NewWordsPlanVoiceClickListener(private val outer: NewWordsPlanCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        val mhv = outer.activity.findViewById<MyHornView>(R.id.mhv_words_voice)
        mhv.Play(outer.activity.dataBase!![outer.activity.wordsNum].jaudio, outer.activity.dataBase!![outer.activity.wordsNum].tag.toString(), outer.activity)
    }

}
