/*
 * Drives the sign-in screen. On creation it jumps straight to the welcome screen when the stored
 * uid is anything other than "0". Otherwise it waits for taps routed through onClick. Login trims
 * both fields and rejects empty ones with a toast, then sends them URL-encoded in a GET query. A
 * response whose rc is 200 stores the returned uid and opens the main screen; any other rc, or a
 * parse failure, shows an account-or-password error.
 */
package com.dormerel.examinationjapanese.activity.login

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText

import com.google.gson.Gson
import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.MainActivity
import com.dormerel.examinationjapanese.activity.WelcomeActivity
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.RegisterBean
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil

import okhttp3.Request

import java.net.URLEncoder

class LoginActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // A uid of "0" is treated as signed out and any other stored value as a saved session, so
        // this screen closes right after starting the welcome screen.
        if (SharedPreferencesUtils.getUid(this) != "0") {
            val intent = Intent(this, WelcomeActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Routes a tapped view by its id; any id not listed here does nothing.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_to_register -> toRegister()
            R.id.tv_login_retrieve_password -> toRetrieve()
            R.id.btn_login_sub -> login()
        }

    }

    /**
     * Both navigation helpers finish this screen, so backing out of the retrieve or register
     * screen does not return here.
     */
    private fun toRetrieve() {
        val intent = Intent(this, RetrievePasswordActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun toRegister() {
        val intent = Intent(this, RegisterActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun login() {
        // Both values are trimmed before the emptiness check, so whitespace-only input counts as
        // empty and surrounding spaces are never sent.
        val phone = findViewById<EditText>(R.id.et_login_phone).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_login_password).text.toString().trim()
        // Built before the request so the callback below can start it on success.
        val intent = Intent(this, MainActivity::class.java)
        if (phone.isNotEmpty()) {
            if (password.isNotEmpty()) {
                // This callback receives the raw body as a String and parses it itself, unlike the
                // register request, which gets a typed bean.
                OkHttpManager.getAsync1(this, Constant.login + "mobile=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"), object :
                    ResultCallback<String>() {
                    override fun onResponse(response: String) {
                        val gson = Gson()
                        try {
                            val registerBean: RegisterBean = gson.fromJson(response, RegisterBean::class.java)
                            if (registerBean.rc == 200) {

                                // Only a non-null uid is saved; if rv or uid is null, the main
                                // screen still opens and whatever uid was stored before is kept.
                                registerBean.rv?.uid?.let {
                                    SharedPreferencesUtils.setUid(this@LoginActivity, it)
                                }
                                startActivity(intent)
                                finish()
                            } else {
                                ToastUtil.showShortToast("账号或密码错误")
                            }

                        } catch (e: Exception) {
                            // Malformed JSON, or any other exception thrown in the try block, is
                            // reported with the same message as wrong credentials.
                            e.printStackTrace()
                            ToastUtil.showShortToast("账号或密码错误")

                        }
                    }


                    override fun onError(request: Request, e: Exception) {
                        ToastUtil.showShortToast("网络不稳定")
                    }

                }, "登录中")
            } else {
                ToastUtil.showShortToast("密码不能为空")
            }
        } else {
            ToastUtil.showShortToast("手机号不能为空")
        }
    }


}
