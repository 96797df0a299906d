package com.dormerel.examinationjapanese.activity.strengthen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.dormerel.examinationjapanese.activity.NewUpdateActivity
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

/**
 * Starts another round of the current book once its words are complete: clears the book's
 * completion flag (stored under the bid) and the words progress ("wordsNum" in the "words"
 * preferences, the counter the home page resets before a normal start), then opens
 * NewUpdateActivity and closes itself.
 */
class NewStrengthenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bid: String? = SharedPreferencesUtils.getSBid(this)
        if (bid != null) {
            SharedPreferencesUtils.setIsCompleteWords(this, false, bid)
        }
        getSharedPreferences("words", Context.MODE_PRIVATE).edit()
                .putInt("wordsNum", 0)
                .apply()
        startActivity(Intent(this, NewUpdateActivity::class.java))
        finish()
    }
}
