/*
 * Shows the result of a chapter test from the right and wrong counts passed in the intent, and
 * reports pass or fail for the chapter id in "id" and the stored uid. The percentage score decides
 * which of the success or fail text and image pairs is visible and which is gone, and also picks
 * the is_pass flag of the GET request sent through OkHttpManager.getAsync1, whose reply is only
 * logged. Both back views simply finish the activity.
 */
package com.dormerel.examinationjapanese.activity.test

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

import kotlinx.android.synthetic.main.activity_score.*

import okhttp3.Request

class ScoreActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)

        val intent = intent
        val rightNumber = intent.getIntExtra("rightNumber", 0)
        val wrongNumber = intent.getIntExtra("wrongNumber", 0)
        val id = intent.getStringExtra("id")

        // Integer percentage, truncated: 3 right and 1 wrong give 300 / 4 = 75, a pass, while 2
        // right and 1 wrong give 200 / 3 = 66, a fail.
        val score: Int = rightNumber * 100 / (rightNumber + wrongNumber)
        val uid = SharedPreferencesUtils.getUid(this)

        // A score of 75 or more counts as a pass
        if (score >= 75) {
            tv_score_success.visibility = View.VISIBLE
            iv_score_success.visibility = View.VISIBLE
            tv_score_fail.visibility = View.GONE
            iv_score_fail.visibility = View.GONE

            OkHttpManager.getAsync1(this, "http://www.exam-app.example/lesson/UserChapterTestRecord.php?chapter_id=$id&uid=$uid&is_pass=Y", object : ResultCallback<String>() {
                // Failures of the record request are ignored; the displayed score does not depend
                // on it.
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    Log.d("cxkjhsdascxzc",response)
                }
            }, "加载中")
        } else {
            tv_score_success.visibility = View.GONE
            iv_score_success.visibility = View.GONE
            tv_score_fail.visibility = View.VISIBLE
            iv_score_fail.visibility = View.VISIBLE

            OkHttpManager.getAsync1(this, "http://www.exam-app.example/lesson/UserChapterTestRecord.php?chapter_id=$id&uid=$uid&is_pass=N", object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    Log.d("cxkjhsdascxzc",response)
                }
            }, "加载中")
        }

        tv_score.text = score.toString()

        iv_score_back.setOnClickListener {
            finish()
        }
        btn_score_back.setOnClickListener {
            finish()
        }
    }
}
