/*
 * Click handler that plays the current word's jaudio on the horn view, choosing the entry by
 * wordsNum when tapped and passing the tag as a string.
 */
package com.dormerel.examinationjapanese.activity

import android.view.View

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView

class NewWordsVoiceClickListener(private val activity: NewWordsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val mhv = activity.findViewById<MyHornView>(R.id.mhv_words_voice)
        mhv!!.Play(activity.dataBase!![activity.wordsNum].jaudio, activity.dataBase!![activity.wordsNum].tag.toString(), activity)
    }

}
