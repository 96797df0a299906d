/*
 * Loads the study plan for NewWordsActivity: each tag in the response list becomes a OneWordsBean
 * copied from the first local WordDatabase row with that tag. With no words it resets a saved
 * version and opens NewUpdateActivity. Otherwise it reads the saved position, records the plan
 * size and fills the sentence, counters, answer grid and word details for the current entry.
 * Listeners made here reach the activity through this callback's activity field.
 */
package com.dormerel.examinationjapanese.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView
import com.dormerel.examinationjapanese.adapter.GridViewAdapter
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.OneWordsBean
import com.dormerel.examinationjapanese.model.PlanWordBean
import com.dormerel.examinationjapanese.model.WordDatabase
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

import java.util.Collections
import java.util.regex.Pattern

import okhttp3.Request

import org.litepal.LitePal

/**
 * This callback writes resultBean, dataBase, wordsNum, choose, numberPlan, aggregate and adapter
 * on the activity, and listeners read them on later clicks.
 */
class NewWordsPlanCallback(internal val activity: NewWordsActivity) : ResultCallback<PlanWordBean>() {

    override fun onError(request: Request, exception: Exception) {


    }

    override fun onResponse(response: PlanWordBean) {
        // dataBase is replaced with a new list, so each response rebuilds the words instead of
        // adding to earlier ones.
        activity.resultBean = response
        activity.dataBase = java.util.ArrayList()
        val a = response.rv!!.list!!.size
        for (i in 0..(a - 1)) {
            // Only the first row with this Tag is used, so dataBase follows the order of tags in
            // the response.
            val dataBase: List<WordDatabase> = LitePal.where("Tag = ?", response.rv!!.list!![i]).find(WordDatabase::class.java)
            val dataBase2 = OneWordsBean()
            dataBase2.ja = dataBase[0].ja
            dataBase2.cx = dataBase[0].cx
            dataBase2.ch = dataBase[0].ch
            dataBase2.pic = dataBase[0].pic
            dataBase2.je = dataBase[0].je
            dataBase2.ce = dataBase[0].ce
            dataBase2.jaudio = dataBase[0].jaudio
            dataBase2.jsentence = dataBase[0].jsentence
            dataBase2.jvideo = dataBase[0].jvideo
            dataBase2.id = dataBase[0].id
            dataBase2.tag = dataBase[0].tag
            dataBase2.type = 2
            activity.dataBase!!.add(dataBase2)
            Log.d("cdacxzcxzc", dataBase[0].ja)
        }
        Log.d("czdsaxzcxc", activity.dataBase!!.size.toString())
        // The list is empty when the response held no tags. saveVersion then gets "0" and
        // activity.bid, and this screen is swapped for NewUpdateActivity.
        if (activity.dataBase!!.size == 0) {
            SharedPreferencesUtils.saveVersion(activity, "0", activity.bid.toString())
            val intent2 = Intent(activity, NewUpdateActivity::class.java)
            activity.startActivity(intent2)
            activity.finish()
        } else {
            val sharedPreferences = activity.getSharedPreferences("words", Context.MODE_PRIVATE)
            // Both values default to 0 when never saved, and wordsNum indexes the current word in
            // dataBase.
            activity.wordsNum = sharedPreferences.getInt("wordsNum", 0)
            activity.choose = sharedPreferences.getInt("judge", 0)
            activity.numberPlan = a


            val sp = activity.getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
            val edit = sp.edit()//获取编辑器
            // clear() drops all other keys in StudyPlan, leaving only wordsNum as the plan size,
            // and apply() writes it in the background.
            edit.clear()
            edit.putInt("wordsNum", activity.numberPlan)
            edit.apply()//提交修改


            // At index 0 there is no earlier word, so the view for it is hidden.
            if (activity.wordsNum == 0) {
                val tv_word_beforeWords = activity.findViewById<TextView>(R.id.tv_word_beforeWords)
                tv_word_beforeWords.visibility = View.GONE
            }


            Log.d("czdsaxzcxc", activity.wordsNum.toString())
            val JA = activity.dataBase!![activity.wordsNum].ja!!
            val JE = activity.dataBase!![activity.wordsNum].je!!
            val style = SpannableString(JE)
            val JG: String
            // Both full-width brackets must be in JA. For JA "ab（cd）" JG is "cd", and each match
            // in JE is colored. JG is compiled as a regular expression, so its characters keep
            // their regex meaning.
            if (JA.indexOf("（") != -1 && JA.indexOf("）") != -1) {
                JG = JA.substring(JA.indexOf("（") + 1, JA.indexOf("）"))
                val p = Pattern.compile(JG)
                val m = p.matcher(style)
                while (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    // 设置文字的前景色
                    val colorStateList = Color.parseColor("#7EAEDC")
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from taking the
                    // color.
                    style.setSpan(ForegroundColorSpan(colorStateList), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

            }
            val sentence = activity.findViewById<TextView>(R.id.tv_sentence_show)
            sentence.text = style
            // The second sentence view gets the uncolored JE but is hidden below, leaving the
            // colored copy visible.
            val sentenceTwo = activity.findViewById<TextView>(R.id.tv_sentence_show_two)
            sentenceTwo.text = JE
            val sentenceShow = activity.findViewById<RelativeLayout>(R.id.rl_sentence_show)
            sentenceShow.visibility = View.VISIBLE
            val sentenceShowTwo = activity.findViewById<TextView>(R.id.tv_sentence_show_two)
            sentenceShowTwo.visibility = View.GONE
            val mhv = activity.findViewById<MyHornView>(R.id.mhv_words_voice)
            // The sentence audio plays at once, keyed by "J" plus the tag, while the word-audio
            // listener passes the tag alone.
            mhv.Play(activity.dataBase!![activity.wordsNum].jsentence, "J" + activity.dataBase!![activity.wordsNum].tag, activity)
            // With a plan of 20 and wordsNum 5, the labels show 15 to learn and 5 to review.
            val needLean = activity.numberPlan - activity.wordsNum
            val sNeedLean = "需新学:" + needLean.toString()
            val sNeedReview = "需复习:" + activity.wordsNum.toString()
            val tv_need_lean = activity.findViewById<TextView>(R.id.tv_need_lean)
            tv_need_lean.text = sNeedLean
            val tv_need_review = activity.findViewById<TextView>(R.id.tv_need_review)
            tv_need_review.text = sNeedReview

            // random gets the full list, its size, the current index and the first entry's tag.
            // shuffle reorders its result in place, so the choices appear in a new order.
            activity.aggregate = NewWordsActivity.random(activity.dataBase!!, activity.dataBase!!.size, activity.wordsNum, activity.dataBase!![0].tag)
            Collections.shuffle(activity.aggregate)
            // If the current word's ja is null, adapter is null and the grid is left without one.
            activity.adapter = activity.dataBase!![activity.wordsNum].ja?.let { GridViewAdapter(activity, activity.handler!!, activity.aggregate!!, it, activity.wordsNum, activity.choose, activity.dataBase!![activity.wordsNum].tag) }
            val gridView = activity.findViewById<GridView>(R.id.gv_words)
            gridView.adapter = activity.adapter
            val oneJapan = activity.findViewById<TextView>(R.id.ll_one_japan)
            oneJapan.text = activity.dataBase!![activity.wordsNum].je
            val oneChinese = activity.findViewById<TextView>(R.id.ll_one_Chinese)
            oneChinese.text = activity.dataBase!![activity.wordsNum].ce
            val twoName = activity.findViewById<TextView>(R.id.ll_two_name)
            twoName.text = activity.dataBase!![activity.wordsNum].ch
            val twoMean = activity.findViewById<TextView>(R.id.ll_two_mean)
            twoMean.text = activity.dataBase!![activity.wordsNum].cx
            val view = activity.findViewById<RelativeLayout>(R.id.rl_words_home)
            view.setOnClickListener(NewWordsPlanHomeClickListener(this))
            val mhv1 = activity.findViewById<MyHornView>(R.id.mhv_words_voice)
            mhv1.setOnClickListener(NewWordsPlanVoiceClickListener(this))
            val text = activity.findViewById<TextView>(R.id.rl_words_prompt)
            text.setOnClickListener(NewWordsPlanPromptClickListener(this))
            val noWords = activity.findViewById<RelativeLayout>(R.id.tv_show_noWords)
            noWords.visibility = View.GONE


        }
    }

}
