/*
 * Shows a detail screen for one entry whose fields all arrive as string extras on the launching
 * Intent. The text extras fill TextViews, the Pic extra is loaded into an ImageView by Glide, and
 * the Jaudio and Jsentence extras are handed to two MyHornView widgets. Tapping one horn calls
 * onStop on the other before calling Play on itself. onDestroy calls onStop on both, and the
 * continue area only finishes the activity.
 */
package com.dormerel.examinationjapanese.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView

class BeforeActivity : AppCompatActivity() {

    private var mediaPlayer : MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_words_detail)
        val intent = intent
        // getStringExtra gives null for a key the Intent lacks, and every value here is passed on
        // as it is to setText, Glide or Play.
        val ja = intent.getStringExtra("Ja")
        val cx = intent.getStringExtra("Cx")
        val url = intent.getStringExtra("Pic")
        val je = intent.getStringExtra("Je")
        val ce = intent.getStringExtra("Ce")
        val ch = intent.getStringExtra("Ch")
        val jaudio = intent.getStringExtra("Jaudio")
        val jsentence = intent.getStringExtra("Jsentence")
        intent.getStringExtra("Jvideo")
        val tv_words_ci = findViewById<TextView>(R.id.tv_words_ci)
        tv_words_ci.text = ja
        val tv_words_yinbiao = findViewById<TextView>(R.id.tv_words_yinbiao)
        tv_words_yinbiao.text = cx
        val tv_words_fanyi = findViewById<TextView>(R.id.tv_words_fanyi)
        tv_words_fanyi.text = ch
        val iv_words_pic = findViewById<ImageView>(R.id.iv_words_pic)
        // Glide.with(this) binds the image request to this activity's lifecycle, so the load is
        // cleared when the activity is destroyed.
        Glide.with(this).load(url).into(iv_words_pic)
        val tv_words_liju = findViewById<TextView>(R.id.tv_words_liju)
        tv_words_liju.text = je
        val tv_words_lijufanyi = findViewById<TextView>(R.id.tv_words_lijufanyi)
        tv_words_lijufanyi.text = ce
        if(mediaPlayer != null){
            if(mediaPlayer!!.isPlaying){
                mediaPlayer!!.stop()
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        val rl_continue = findViewById<RelativeLayout>(R.id.rl_continue)
        rl_continue.setOnClickListener {
            finish()
        }
        val mhv_detail_voice = findViewById<MyHornView>(R.id.mhv_detail_voice)
        // The lambda captures jaudio from onCreate, so every tap passes the same extra. The
        // sentence horn is stopped first so the two horns are not both asked to play at once.
        mhv_detail_voice.setOnClickListener {
            val detail_jVoice = findViewById<MyHornView>(R.id.mhv_detail_jVoice)
            detail_jVoice.onStop()
            val detail_voice = findViewById<MyHornView>(R.id.mhv_detail_voice)
            detail_voice.Play(jaudio, "J0000", this)
        }
        val mhv_detail_jVoice = findViewById<MyHornView>(R.id.mhv_detail_jVoice)
        mhv_detail_jVoice.setOnClickListener {
            val detail_voice = findViewById<MyHornView>(R.id.mhv_detail_voice)
            detail_voice.onStop()
            val detail_jVoice = findViewById<MyHornView>(R.id.mhv_detail_jVoice)
            detail_jVoice.Play(jsentence, "J0000", this)
        }
    }

    /**
     * This runs after super.onDestroy. Both horns are found again by id and told to stop, so
     * neither is left running once the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        val mhv_detail_jVoice = findViewById<MyHornView>(R.id.mhv_detail_jVoice)
        mhv_detail_jVoice.onStop()
        val mhv_detail_voice = findViewById<MyHornView>(R.id.mhv_detail_voice)
        mhv_detail_voice.onStop()
    }
}
