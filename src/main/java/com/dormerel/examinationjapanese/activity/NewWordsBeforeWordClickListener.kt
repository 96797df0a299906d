/*
 * Opens BeforeActivity for one earlier word from NewWordsActivity's list, copying all eleven
 * fields of the entry at wordsNumBefore into the Intent as string-keyed extras that the receiver
 * reads back by the same keys.
 */
package com.dormerel.examinationjapanese.activity

import android.content.Intent
import android.view.View

class NewWordsBeforeWordClickListener(private val activity: NewWordsActivity, private val wordsNumBefore: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(activity, BeforeActivity::class.java)
        // dataBase is read when the view is tapped, so the entry sent is whatever sits at
        // wordsNumBefore at that moment.
        intent.putExtra("Ja", activity.dataBase!![wordsNumBefore].ja)
        intent.putExtra("Cx", activity.dataBase!![wordsNumBefore].cx)
        intent.putExtra("Pic", activity.dataBase!![wordsNumBefore].pic)
        intent.putExtra("Je", activity.dataBase!![wordsNumBefore].je)
        intent.putExtra("Ce", activity.dataBase!![wordsNumBefore].ce)
        intent.putExtra("Ch", activity.dataBase!![wordsNumBefore].ch)
        intent.putExtra("Jaudio", activity.dataBase!![wordsNumBefore].jaudio)
        intent.putExtra("Id", activity.dataBase!![wordsNumBefore].id)
        intent.putExtra("Jsentence", activity.dataBase!![wordsNumBefore].jsentence)
        intent.putExtra("Jvideo", activity.dataBase!![wordsNumBefore].jvideo)
        intent.putExtra("tag", activity.dataBase!![wordsNumBefore].tag)
        activity.startActivity(intent)
    }

}
