/*
 * A screen with three actions: go back, open this app's listing in an app store through a market:
 * URI, or open MakeComplaintsActivity to write feedback.
 */
package com.dormerel.examinationjapanese.activity.evaluate

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.util.ToastUtil

class EvaluateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)

        val ivEvaluateBack = findViewById(R.id.iv_evaluate_back) as ImageView
        ivEvaluateBack.setOnClickListener { finish() }

        val rlOpinionTwo = findViewById(R.id.rl_opinion_two) as RelativeLayout
        rlOpinionTwo.setOnClickListener {
            // startActivity throws ActivityNotFoundException when no installed app handles market:
            // URIs, and the catch turns that into a short toast instead of a crash.
            try {
                val uri = Uri.parse("market://details?id=" + packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK lets the store open in its own task rather than inside this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showShortToast("未检测到应用商店")
            }
        }

        val rlOpinion = findViewById(R.id.rl_opinion) as RelativeLayout
        rlOpinion.setOnClickListener {
            val intent = Intent(this@EvaluateActivity, MakeComplaintsActivity::class.java)
            startActivity(intent)
        }
    }
}
