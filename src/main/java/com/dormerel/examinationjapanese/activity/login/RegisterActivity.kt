/*
 * Drives the sign-up screen. onCreate wires five controls to onClick and two links to agreement
 * pages. Sending a code starts a background countdown that posts -1 ticks and a final -2 to
 * mCodeHandler, which updates the send button on the main thread and re-enables it. In parallel, a
 * GET request stores the server's returned code in code. Registering checks the phone, the
 * password, the agreement box and that the typed code equals that stored code. It then submits a
 * request tagged with a short brand label, and rc 200 returns to the login screen.
 */
package com.dormerel.examinationjapanese.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.web.WebAgreement
import com.dormerel.examinationjapanese.activity.web.WebAgreementTwo
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.CodeBean
import com.dormerel.examinationjapanese.model.RegisterBean
import com.dormerel.examinationjapanese.until.MD5
import com.dormerel.examinationjapanese.util.ToastUtil

import okhttp3.Request

import java.net.URLEncoder

class RegisterActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the code from the latest send response. While it is null, no input can match it,
     * because code?.toString() is null and the typed text never is.
     */
    private var code:Int? = null
    /**
     * true means the password is currently masked, so the next tap reveals it.
     */
    private var showHide = true
    /**
     * Seconds left before a resend. The worker thread decrements it, the handler displays it, and
     * the handler puts it back to 60 once -2 arrives.
     */
    private var countdown = 60

    override fun onClick(v: View?) {

        if (v != null) {
            when(v.id){
                R.id.btn_login_sub -> toRegister()
                R.id.btn_register_send_code -> sendCode()
                R.id.iv_register_password_hide -> showHide()
                R.id.iv_register_back -> finish()
                R.id.tv_register_to_login -> toLogin()
            }
        }
    }

    private fun toRegister() {
        // The code text is not trimmed, so "4821 " with a trailing space fails against a stored
        // 4821.
        val inputCode = findViewById<EditText>(R.id.et_register_code).text.toString()
        val inputPhone = findViewById<EditText>(R.id.et_register_phone).text.toString()
        val inputPassword = findViewById<EditText>(R.id.et_register_password).text.toString().trim()
        if (inputPhone.trim().isNotEmpty()) {
            if (inputPassword.trim().isNotEmpty()) {
                val box: CheckBox = findViewById(R.id.cb_register_agree)
                if (box.isChecked){
                    // Compares text, not numbers. A stored 4821 becomes "4821", so typing "04821"
                    // is rejected.
                    if (inputCode == code?.toString()) {
                        // The match is case-sensitive. "HUAWEI" maps to HW and yields the tag
                        // ZY-HW-GKRY-ZC, while a brand such as "Xiaomi" falls through to ANDROID.
                        val brand = Build.BRAND ?: "ANDROID"
                        val phoneBrand = when (brand) {
                            "HUAWEI" -> "HW"   //华为
                            "Honor" -> "HW"   //荣耀
                            "HONOR" -> "HW"   //荣耀
                            "vivo" -> "VIVO"   //VIVO
                            "OPPO" -> "OPPO"   //OPPO
                            "xiaomi" -> "MI"   //小米
                            else -> "ANDROID"
                        }
                        // The phone number is sent as typed, untrimmed, while the password was
                        // trimmed above.
                        OkHttpManager.getAsync(
                                this,
                                Constant.register+"?uid=null&mobile=" + URLEncoder.encode(inputPhone, "UTF-8") + "&password=" + URLEncoder.encode(inputPassword, "UTF-8") + "&tag=" + "ZY-" + phoneBrand + "-GKRY" + "-ZC&source=5",
                                object : ResultCallback<RegisterBean>() {
                                    // Success stores nothing from the response; it only returns to
                                    // the login screen, where the user signs in to get a uid.
                                    override fun onResponse(response: RegisterBean) {
                                        if (response.rc == 200) {
                                            val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        } else {
                                            ToastUtil.showShortToast("注册失败")
                                        }
                                    }

                                    override fun onError(request: Request, e: Exception) {
                                        ToastUtil.showShortToast("网络不稳定")
                                    }

                                },
                                "加载中"
                        )
                    }else{
                        ToastUtil.showShortToast("验证码错误")
                    }
                }else{
                    ToastUtil.showShortToast("请先同意协议")
                }
            } else {
                ToastUtil.showShortToast("密码不能为空")
            }
        } else {
            ToastUtil.showShortToast("手机号不能为空")
        }
    }


    private fun toLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()

    }


    private fun showHide() {
        // Swaps the eye icon and the input type together so the icon always reflects the current
        // masking state.
        if (showHide) {
            findViewById<ImageView>(R.id.iv_register_password_hide).setImageResource(R.mipmap.icon_show)
            findViewById<EditText>(R.id.et_register_password).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            findViewById<ImageView>(R.id.iv_register_password_hide).setImageResource(R.mipmap.icon_hide)
            findViewById<EditText>(R.id.et_register_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        showHide = !showHide
    }


    private fun sendCode() {
        val inputPhone = findViewById<EditText>(R.id.et_register_phone).text.toString()
        // Blank or whitespace-only numbers are refused before any countdown or request starts.
        if (inputPhone.trim() == "") {
            ToastUtil.showShortToast("手机号不能为空")
        } else {
            // The button stays unclickable until the handler processes -2, so a second countdown
            // cannot start while one runs.
            findViewById<Button>(R.id.btn_register_send_code).isClickable = false
            val phone = findViewById<EditText>(R.id.et_register_phone).text.toString()
            // The sign is the MD5 of the untrimmed phone with a fixed suffix appended.
            val md5 = MD5.md5(phone+"SIGN_SALT_PLACEHOLDER")
            // Countdown for the resend button, one tick per second
            val codeThread = Thread(Runnable {
                // Each pass sends a tick first, then sleeps and decrements. The button therefore
                // reads 60 s, 59 s … 1 s over about a minute before -2 arrives.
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
                // Sent once the loop ends; this is what restores the button.
                mCodeHandler.sendEmptyMessage(-2)
            })
            // The countdown starts before the request and runs its full length even if the request
            // fails.
            codeThread.start()
            OkHttpManager.getAsync(this, Constant.getCode + URLEncoder.encode(phone, "UTF-8") + "&sign=" + md5, object : ResultCallback<CodeBean>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtil.showShortToast("网络不稳定")
                }

                override fun onResponse(response: CodeBean) {
                    // Overwrites any earlier code, so only the most recent response can be matched
                    // in toRegister.
                    code = response.rv
                }
            }, "加载中")
        }
    }

    // -1: countdown tick, -2: countdown finished
    @SuppressLint("HandlerLeak")
    internal var mCodeHandler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            // The Handler was built with no Looper argument during activity construction, so it
            // runs on the main thread and may touch views the worker thread cannot.
            super.handleMessage(msg)
            // The text shows countdown as it is when the message is handled, which can already be
            // one lower than when it was sent.
            if (msg.what == -1) {
                findViewById<Button>(R.id.btn_register_send_code).setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btn_register_send_code).text = "$countdown s"
            } else if (msg.what == -2) {
                findViewById<Button>(R.id.btn_register_send_code).text = "重新发送"
                findViewById<Button>(R.id.btn_register_send_code).setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btn_register_send_code).isClickable = true
                // The reset happens here rather than in the worker, after the worker has left its
                // loop, so the next sendCode starts from 60.
                countdown = 60
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // These five views share this activity as their listener, and onClick dispatches on their
        // ids.
        findViewById<ImageView>(R.id.iv_register_password_hide).setOnClickListener(this)
        findViewById<Button>(R.id.btn_register_send_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_register_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register_to_login).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login_sub).setOnClickListener(this)

        // The agreement links only open their pages and do not finish this screen, so going back
        // returns here.
        findViewById<TextView>(R.id.tv_privacy_agreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@RegisterActivity, WebAgreementTwo::class.java)
                startActivity(intent)
            }
        })
        findViewById<TextView>(R.id.tv_service).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@RegisterActivity, WebAgreement::class.java)
                startActivity(intent)

            }

        })
    }

}
