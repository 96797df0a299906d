/*
 * Runs a password-reset screen. The code button checks the phone field, stops the button taking
 * clicks, and starts a background countdown that updates the button through mCodeHandler. At the
 * same time it requests a verification code and stores the returned value in code. The submit
 * button checks the form against that stored value and then sends the reset request. A success
 * opens RetrievePopWindow, whose itemsOnClick listener navigates to MainActivity or LoginActivity
 * and finishes this screen.
 */
package com.dormerel.examinationjapanese.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.MainActivity
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.CodeBean
import com.dormerel.examinationjapanese.model.ResultBean
import com.dormerel.examinationjapanese.until.MD5
import com.dormerel.examinationjapanese.util.ToastUtil
import com.dormerel.examinationjapanese.view.pop.RetrievePopWindow

import okhttp3.Request

import java.net.URLEncoder

class RetrievePasswordActivity : AppCompatActivity() {
    /**
     * Holds rv from the code response and stays null until a code request succeeds. Until then
     * resetPassword rejects every typed code, because code?.toString() is null and never equals a
     * String.
     */
    private var code: Int? = null
    private var retrievePopWindow: RetrievePopWindow? = null

    /**
     * Builds a new pop window on each call and keeps it in retrievePopWindow so itemsOnClick can
     * dismiss it.
     */
    private fun showPopWindow(v: View) {
        retrievePopWindow = RetrievePopWindow(this, itemsOnClick)
        retrievePopWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    private val itemsOnClick = View.OnClickListener { v ->
        retrievePopWindow?.dismiss()
        // Dismiss and backgroundAlpha(1f) run for every click, but only the two ids below navigate
        // anywhere.
        retrievePopWindow?.backgroundAlpha(this@RetrievePasswordActivity, 1f)
        when (v.id) {
            R.id.tv_pop_retrieve_toHome -> {
                val intent = Intent(this@RetrievePasswordActivity, MainActivity::class.java)
                startActivity(intent)
                // Calling finish after startActivity takes this form off the back stack, so Back
                // does not return to it.
                finish()
            }
            R.id.tv_pop_retrieve_toLogin -> {
                val intent = Intent(this@RetrievePasswordActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retrieve_password)

        findViewById<ImageView>(R.id.iv_retrieve_back).setOnClickListener { finish() }
        //获取验证码
        findViewById<Button>(R.id.btn_retrieve_code).setOnClickListener { sendCode() }
        //提交密码
        findViewById<Button>(R.id.btn_retrieve_sub).setOnClickListener { v -> resetPassword(v) }
    }

    private fun resetPassword(v: View) {
        val inputCode = findViewById<EditText>(R.id.et_retrieve_code).text.toString().trim()
        val inputPhone = findViewById<EditText>(R.id.et_retrieve_phone).text.toString().trim()
        val inputPassword = findViewById<EditText>(R.id.et_retrieve_password).text.toString().trim()
        val inputPasswordConfirm = findViewById<EditText>(R.id.et_retrieve_password_confirm).text.toString().trim()
        // Checks run in a fixed order: phone, password, confirmation match, then code match. Only
        // the first failure shows a toast. For example, an empty phone with mismatched passwords
        // reports only the phone.
        if (inputPhone.isNotEmpty()) {
            if (inputPassword.isNotEmpty()) {
                if (inputPassword == inputPasswordConfirm) {
                    if (inputCode == code?.toString()) {
                        // Phone and password are URL-encoded, while code is appended as the text
                        // of its Int.
                        OkHttpManager.getAsync(this, Constant.updatePassword + "mobile=" + URLEncoder.encode(inputPhone, "UTF-8") + "&password=" + URLEncoder.encode(inputPassword, "UTF-8") + "&code=" + code, object : ResultCallback<ResultBean>() {
                            override fun onError(request: Request, exception: Exception) {

                            }

                            // Only rc 200 shows the toast and the pop window; any other rc, and
                            // any error, leaves the form as it is.
                            override fun onResponse(response: ResultBean) {
                                if (response.rc == 200) {
                                    ToastUtil.showShortToast("成功")
                                    showPopWindow(v)
                                }
                            }

                        }, "加载中"
                        )
                    } else {
                        ToastUtil.showShortToast("验证码错误")
                    }
                } else {
                    ToastUtil.showShortToast("两次密码输入不一致，请检查")
                }
            } else {
                ToastUtil.showShortToast("密码不能为空")
            }
        } else {
            ToastUtil.showShortToast("手机号不能为空")
        }
    }

    /**
     * Seconds left on the code button. The countdown thread decrements it and the -2 message
     * resets it to 60.
     */
    private var countdown = 60
    @SuppressLint("HandlerLeak")
    internal var mCodeHandler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // -1 writes the current count on the button, e.g. "60 s" on the first tick. -2
            // restores the resend label and makes the button clickable again.
            if (msg.what == -1) {
                findViewById<Button>(R.id.btn_retrieve_code).setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btn_retrieve_code).text = countdown.toString() + " s"
            } else if (msg.what == -2) {
                findViewById<Button>(R.id.btn_retrieve_code).text = "重新发送"
                findViewById<Button>(R.id.btn_retrieve_code).setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btn_retrieve_code).isClickable = true
                countdown = 60
            }
        }
    }

    private fun sendCode() {

        val inputPhone = findViewById<EditText>(R.id.et_retrieve_phone).text.toString()
        if (inputPhone.isEmpty()) {
            ToastUtil.showShortToast("手机号不能为空")
            return
        }
        // Stays unclickable until the -2 message turns it back on at the end of the countdown.
        findViewById<Button>(R.id.btn_retrieve_code).isClickable = false
        val phone = findViewById<EditText>(R.id.et_retrieve_phone).text.toString()
        //请求签名
        val md5 = MD5.md5(phone + "SIGN_SALT_PLACEHOLDER")
        //倒计时，每秒刷新按钮文字
        val thread = Thread(Runnable {
            // Sends -1, sleeps one second, then decrements, so a start of 60 shows 60 down to 1
            // before the single -2 after the loop.
            while (countdown > 0) {
                mCodeHandler.sendEmptyMessage(-1)
                if (countdown <= 0) {
                    break
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                countdown--
            }
            mCodeHandler.sendEmptyMessage(-2)
        })
        thread.start()

        // This request starts alongside the countdown, and onError does nothing, so a failed
        // request still runs the full countdown.
        OkHttpManager.getAsync(this, Constant.getCode + URLEncoder.encode(phone, "UTF-8") + "&sign=" + md5, object : ResultCallback<CodeBean>() {
            override fun onError(request: Request, exception: Exception) {}

            override fun onResponse(response: CodeBean) {
                // This is the value resetPassword compares against the typed code.
                code = response.rv
            }
        }, "加载中"
        )
    }


}
