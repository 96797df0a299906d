/*
 * Shows one study item passed in through Intent extras: text fields, a picture loaded with Glide,
 * and two MyHornView players for the sentence audio and the word audio. The sentence audio starts
 * as soon as the screen opens. Each player stops the other before it plays, so only one runs at a
 * time. The continue area either just closes the screen or compares counts from the "words" and
 * "StudyPlan" preferences, records the result, and then either marks the plan complete or posts an
 * EventBus message to go on. onDestroy stops both players so audio does not outlive the screen.
 */
package com.dormerel.examinationjapanese.activity

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView
import com.dormerel.examinationjapanese.model.MessageEvent
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

import org.greenrobot.eventbus.EventBus

class NewWordsDetailActivity : AppCompatActivity() {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_words_detail)
        // choose defaults to 0 when the extra is missing, and only the value 1 makes the continue
        // area simply close the screen.
        val choose = intent.getIntExtra("choose", 0)
        val Ja = intent.getStringExtra("Ja")
        val Cx = intent.getStringExtra("Cx")
        val Pic = intent.getStringExtra("Pic")
        val Je = intent.getStringExtra("Je")
        val Ce = intent.getStringExtra("Ce")
        val Ch = intent.getStringExtra("Ch")
        val Jaudio = intent.getStringExtra("Jaudio")
        val Jsentence = intent.getStringExtra("Jsentence")
        intent.getStringExtra("Jvideo")
        val Tag = intent.getIntExtra("tag", 0)
        val bid = SharedPreferencesUtils.getSBid(this)
        val tvWordsCi = findViewById(R.id.tv_words_ci) as TextView
        tvWordsCi.text = Ja
        val tvWordsYinbiao = findViewById(R.id.tv_words_yinbiao) as TextView
        tvWordsYinbiao.text = Cx
        val tvWordsFanyi = findViewById(R.id.tv_words_fanyi) as TextView
        tvWordsFanyi.text = Ch
        val ivWordsPic = findViewById(R.id.iv_words_pic) as ImageView
        Glide.with(this).load(Pic).into(ivWordsPic)
        val tvWordsLiju = findViewById(R.id.tv_words_liju) as TextView
        tvWordsLiju.text = Je
        val tvWordsLijufanyi = findViewById(R.id.tv_words_lijufanyi) as TextView
        tvWordsLijufanyi.text = Ce
        val mhvDetailJVoice = findViewById(R.id.mhv_detail_jVoice) as MyHornView
        // The sentence plays on open with the key "J" plus the tag, so tag 5 gives "J5", unlike
        // the bare "5" used for the word audio below.
        mhvDetailJVoice.Play(Jsentence, "J" + Tag, this)

        // Both counts are read once here and captured by the listener, so preference changes made
        // while this screen is open are not seen. A missing plan count defaults to 8 and a missing
        // studied count to 0.
        val wordsNum = getSharedPreferences("words", Context.MODE_PRIVATE).getInt("wordsNum", 0)
        val sp1 = getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
        val number = sp1.getInt("wordsNum", 8)
        val layout = findViewById(R.id.rl_continue) as RelativeLayout
        layout.setOnClickListener {
            if (choose == 1) {
                finish()
            } else {
                // Equal counts, e.g. 8 studied against a plan of 8, mark the words result and set
                // the completion flag stored under the bid string. Otherwise the result is marked,
                // an EventBus message asks to continue, and "choose" in the words preferences is
                // reset to 0.
                if (wordsNum == number) {
                    SharedPreferencesUtils.setWordsResult(this, true)
                    SharedPreferencesUtils.setIsCompleteWords(this, true, bid.toString() + "")
                    intent.getStringExtra("data")
                    finish()
                } else {
                    SharedPreferencesUtils.setWordsResult(this, true)
                    EventBus.getDefault().post(MessageEvent("继续背单词"))
                    val sp = getSharedPreferences("words", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    editor.putInt("choose", 0)
                    editor.apply()
                    finish()
                }
            }
        }
        val mhvDetailVoice = findViewById(R.id.mhv_detail_voice) as MyHornView
        mhvDetailVoice.setOnClickListener {
            val mhvJVoice = findViewById(R.id.mhv_detail_jVoice) as MyHornView
            // Stopping the sentence player first keeps the two horns from playing over each other.
            mhvJVoice.onStop()
            val mhvVoice = findViewById(R.id.mhv_detail_voice) as MyHornView
            mhvVoice.Play(Jaudio, Tag.toString(), this@NewWordsDetailActivity)
        }
        val mhvDetailJVoice2 = findViewById(R.id.mhv_detail_jVoice) as MyHornView
        mhvDetailJVoice2.setOnClickListener {
            val mhvVoice = findViewById(R.id.mhv_detail_voice) as MyHornView
            mhvVoice.onStop()
            val mhvJVoice = findViewById(R.id.mhv_detail_jVoice) as MyHornView
            mhvJVoice.Play(Jsentence, "J" + Tag, this@NewWordsDetailActivity)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        val mhvDetailJVoice = findViewById(R.id.mhv_detail_jVoice) as MyHornView
        mhvDetailJVoice.onStop()
        val mhvDetailVoice = findViewById(R.id.mhv_detail_voice) as MyHornView
        mhvDetailVoice.onStop()
    }
}
