/*
 * Lets the user answer a question whose id comes from the launching intent's "id" extra. Tapping
 * the submit text checks the typed answer, packs uid, content and question id into one JSON string
 * sent as the "data" form field through OkHttpManager.postAsync, then reacts to the ResultBean: rc
 * 200 shows a success toast and closes the screen, while any other code or a request error shows a
 * failure toast and leaves it open for another try.
 */
package com.dormerel.examinationjapanese.activity.question

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.ResultBean
import com.dormerel.examinationjapanese.util.NoDoubleClickListener
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_answer.*

import org.json.JSONException
import org.json.JSONObject

import okhttp3.Request

class AnswerActivity : AppCompatActivity() {

    /**
     * Read once in onCreate and sent as question_id; stays null if the intent carried no "id"
     * extra.
     */
    private var questionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)

        questionId = intent.getStringExtra("id")

        iv_question_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })

        tv_question_sub.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {

                val content = et_question_content.text.toString()

                // The trim predicate drops every char at or below a space, so input made only of
                // spaces, tabs or newlines counts as empty and nothing is sent.
                if (content.trim { it <= ' ' } == "") {
                    Toast.makeText(this@AnswerActivity, "回答不能为空", Toast.LENGTH_SHORT).show()
                } else {
                    val params = HashMap<String, String>()
                    val json = JSONObject()
                    try {
                        json.put("uid", SharedPreferencesUtils.getUid(this@AnswerActivity))
                        // The field is read again here, so the untrimmed text, with any leading or
                        // trailing whitespace, is what gets submitted.
                        json.put("content", et_question_content.text.toString())
                        // With a null questionId, org.json's put removes the key, so the payload
                        // then has no question_id entry.
                        json.put("question_id", questionId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val data = json.toString()
                    params["data"] = data
                    OkHttpManager.postAsync(this@AnswerActivity, "http://www.exam-app.example/studyabroad/userAddAnswer.php?", params, object : ResultCallback<ResultBean>() {
                        override fun onError(request: Request, exception: Exception) {
                            Toast.makeText(this@AnswerActivity, "回答问题失败", Toast.LENGTH_SHORT).show()
                        }

                        override fun onResponse(response: ResultBean) {
                            if (response.rc == 200) {
                                Toast.makeText(this@AnswerActivity, "回答成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                Toast.makeText(this@AnswerActivity, "回答问题失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }, "加载中")
                }
            }
        })
    }
}
