/*
 * Lets the user post a new question. The submit tap builds a JSON object from the stored uid and
 * the typed content, sends its string form as the single "data" form field to Constant.addQuestion
 * through OkHttpManager.postAsync, and closes the screen only when the ResultBean reports rc 200;
 * request errors and other codes show a failure toast and keep the typed text.
 */
package com.dormerel.examinationjapanese.activity.question

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.ResultBean
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_question.*

import org.json.JSONException
import org.json.JSONObject

import okhttp3.Request

class QuestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)

        iv_question_back.setOnClickListener {
            finish()
        }

        tv_question_sub.setOnClickListener {
            val params = HashMap<String, String>()
            val uid = SharedPreferencesUtils.getUid(this@QuestionActivity)
            val json = JSONObject()
            try {
                json.put("uid", uid)
                // Content is sent exactly as typed, with no emptiness check before the request,
                // unlike the answer screen.
                json.put("content", et_question_content.text.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val data = json.toString()
            params["data"] = data
            Log.d("xcsdacxzxczx", json.toString())
            OkHttpManager.postAsync(this@QuestionActivity, Constant.addQuestion, params, object : ResultCallback<ResultBean>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtil.showShortToast("提问失败")
                }

                override fun onResponse(response: ResultBean) {
                    Log.d("xcsdacxzxczx", "${response.rc} ${response.getRv()}")
                    // Any rc other than 200 counts as failure, even when a reply body arrived.
                    if (response.rc == 200) {
                        ToastUtil.showShortToast("提问成功")
                        finish()
                    } else {
                        ToastUtil.showShortToast("提问失败")
                    }
                }
            }, "加载中")
        }
    }
}
