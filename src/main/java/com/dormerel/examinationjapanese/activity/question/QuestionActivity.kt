package com.dormerel.examinationjapanese.activity.question

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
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
                json.put("content", et_question_content.text.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val data = json.toString()
            params["data"] = data
            Log.d("xcsdacxzxczx", json.toString())
            OkHttpManager.postAsync1(this@QuestionActivity, Constant.addQuestion, params, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: String) {
                    Log.d("xcsdacxzxczx", response)
                    ToastUtil.showShortToast("提问成功")
                    finish()
                }
            }, "加载中")
        }
    }
}
