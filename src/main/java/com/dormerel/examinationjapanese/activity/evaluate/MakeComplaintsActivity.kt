/*
 * Collects feedback text and an optional image, then posts them as one JSON string. Tapping the
 * image view opens a popup offering camera, album or cancel, and both sources return through
 * onActivityResult, which decodes the picture into bitmapUp and shows it; a cancelled camera or
 * album keeps the picture already chosen. On submit, the typed text gets a fixed label and the app
 * version in front of it. The bitmap is JPEG-compressed and Base64-encoded into a data URI, and the
 * request is sent only when the encoded image is under 1000 KB. The submit flag turns false after
 * a successful response, so later taps only repeat the acknowledgement toast.
 */
package com.dormerel.examinationjapanese.activity.evaluate

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.util.NoDoubleClickListener
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil
import com.dormerel.examinationjapanese.util.Until
import com.dormerel.examinationjapanese.view.pop.PopUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class MakeComplaintsActivity : AppCompatActivity() {
    private lateinit var llPopup: LinearLayout
    /**
     * These are the request codes for the camera and album intents; onActivityResult does not
     * check them and tells the two apart by whether data is null.
     */
    private val photo = 0
    private val code = 2
    private lateinit var pop: PopUtil
    private var bitmapUp: Bitmap? = null
    private var content = ""
    private var imageUri: Uri? = null
    private var picSize: Int = 0
    private var submit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_comlaints)
        initPop()
        val ivMakeComplaints = findViewById(R.id.iv_makeComplaints) as ImageView
        ivMakeComplaints.setOnClickListener { v ->
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        }
        val btnSubmit = findViewById(R.id.btn_makeComplaints_submit) as Button
        btnSubmit.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // submit stays true until the server answers once, and after that no further
                // request is made.
                if (submit) {
                    val et_makeComplaints = findViewById(R.id.et_makeComplaints) as EditText
                    if (et_makeComplaints.text != null) {
                        val verName = Until.getVerName(this@MakeComplaintsActivity) + "版本"
                        val et = findViewById(R.id.et_makeComplaints) as EditText
                        // The fixed label, the version text and the typed text are joined with no
                        // separator.
                        content = "高考日语" + verName + et.text.toString()
                        uploadMultiFile()
                    }
                } else {
                    ToastUtil.showShortToast("您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An album pick returns its image URI in data, while the camera intent with EXTRA_OUTPUT
        // writes to imageUri and usually returns null data, so the else branch reads that file
        // instead.
        if (resultCode != RESULT_OK) return
        if (data != null) {
            try {
                bitmapUp = BitmapFactory.decodeStream(contentResolver.openInputStream(data.data))
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                (findViewById(R.id.iv_makeComplaints) as ImageView).setImageResource(R.mipmap.addpic)
            }

            (findViewById(R.id.iv_makeComplaints) as ImageView).setImageBitmap(bitmapUp)
        } else {
            if (imageUri != null) {
                try {
                    bitmapUp = BitmapFactory.decodeStream(contentResolver.openInputStream(imageUri))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    (findViewById(R.id.iv_makeComplaints) as ImageView).setImageResource(R.mipmap.addpic)
                }

                (findViewById(R.id.iv_makeComplaints) as ImageView).setImageBitmap(bitmapUp)
            } else {
                (findViewById(R.id.iv_makeComplaints) as ImageView).setImageResource(R.mipmap.addpic)
            }
        }
    }

    /**
     * 初始化popup
     */
    private fun initPop() {
        pop = PopUtil(this, R.layout.pop_upload, false)
        llPopup = pop.getLl_popup()
        val bt1 = llPopup.findViewById(R.id.item_popupwindows_camera) as TextView
        val bt2 = llPopup.findViewById(R.id.item_popupwindows_Photo) as TextView
        val bt3 = llPopup.findViewById(R.id.item_popupwindows_cancel) as TextView
        bt1.setOnClickListener {
            pop.dismiss()
            llPopup.clearAnimation()
            // If either the camera or the storage-write permission is missing, both are requested
            // with code 300 and the camera is not opened on this tap.
            if (ContextCompat.checkSelfPermission(this@MakeComplaintsActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this@MakeComplaintsActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this@MakeComplaintsActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 300)
            } else {
                openCamera()
            }
        }
        bt2.setOnClickListener {
            pop.dismiss()
            llPopup.clearAnimation()
            openSysAlbum()
        }
        bt3.setOnClickListener { pop.dismiss() }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        val outputImage = File(externalCacheDir, "output_image.jpg")
        try {
            // Any earlier capture is deleted so the camera writes into a fresh empty file at the
            // same path.
            if (outputImage.exists()) {
                outputImage.delete()
            }
            outputImage.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // From API 24, passing a file: URI to another app throws FileUriExposedException, so there
        // a FileProvider content URI under the app's authority is used instead.
        imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this@MakeComplaintsActivity, "com.dormerel.examinationjapanese.provider", outputImage)
        } else {
            Uri.fromFile(outputImage)
        }
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, photo)
    }

    /**
     * 打开相册
     */
    private fun openSysAlbum() {
        val albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(albumIntent, code)
    }

    /**
     * 图片格式转换Base64
     */
    private fun byBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Quality 30 trades detail for size, and the resulting byte count decides whether
        // uploadMultiFile accepts the image.
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos)//参数：图片格式  图片质量  输出流
        val bytes = bos.toByteArray()
        // Integer division rounds down: 1,048,575 bytes give 1023 KB and are rejected, while
        // 1,023,999 bytes give 999 and pass.
        picSize = bytes.size / 1024
        // Base64.DEFAULT wraps the output with newline characters, which end up inside the data
        // URI.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * 上传带有图片的图文信息
     */
    private fun uploadMultiFile() {
        val url = "https://www.feedback-host.example/more/newfeedback.php"

        var pic = ""
        if (bitmapUp != null) {
            // The data URI names JPEG to match the compression format used in byBase64.
            pic = "data:image/jpeg;base64," + byBase64(bitmapUp!!)
        }
        // picSize is refreshed only by the byBase64 call above. With no image it keeps its
        // previous value, which starts at 0, so text-only feedback passes.
        if (picSize < 1000) {
            val params = HashMap<String, String>()
            val json = JSONObject()
            val uid = SharedPreferencesUtils.getUid(this)
            try {
                json.put("contact", uid)
                json.put("img_url", pic)
                json.put("content", content)
                json.put("source", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val s = json.toString()
            // The whole JSON object travels as one form field named "data" rather than as separate
            // fields.
            params.put("data", s)
            OkHttpManager.postAsync1(this, url, params, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                    ToastUtil.showShortToast("网络不稳定")
                }

                override fun onResponse(response: String) {
                    // Only a successful response clears submit; onError leaves it true so the user
                    // can tap again.
                    submit = false
                    ToastUtil.showShortToast("您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈")
                }
            }, "加载中")
        } else {
            // A rejected image leaves submit true, so a smaller image can be chosen and sent.
            ToastUtil.showShortToast("上传的图片请不要超过1M")
        }
    }
}
