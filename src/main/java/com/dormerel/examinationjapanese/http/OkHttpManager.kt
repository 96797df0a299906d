/*
 * Sends GET and form-encoded POST requests through one shared, lazily built OkHttpClient and hands
 * every outcome back on the main thread. Each public entry point builds a Request and passes it to
 * one of four delivery helpers that enqueue the call asynchronously: deliverResult and
 * deliverResultNoDialog parse the body with the shared Gson into the callback's mType, while
 * deliverResult1 and deliverResultNo1 hand over the raw body text. Every success and failure goes
 * through sendSuccessResultCallback or sendFailureStringCallback, which post to a main-Looper
 * Handler so callbacks may touch UI. Only getAsync attaches a stored cookie.
 */
package com.dormerel.examinationjapanese.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * OKHTTP请求工具类
 */
object OkHttpManager {

    /**
     * Built on first use and then shared by every request, so all calls share one connection pool
     * and the same limits: 3 seconds to connect and 5 seconds for each read or write.
     */
    private val mOkHttpClient: OkHttpClient by lazy {
        OkHttpClient().newBuilder().apply {
            connectTimeout(3, TimeUnit.SECONDS)
            readTimeout(5, TimeUnit.SECONDS)
            writeTimeout(5, TimeUnit.SECONDS)
            addInterceptor(com.dormerel.examinationjapanese.util.OkHttpManager.BACKEND)
        }.build()
    }

    /**
     * OkHttp runs enqueue callbacks on its own worker threads, so results are re-posted through
     * this main-Looper handler before any ResultCallback method runs.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Created once and used to turn response text into the callback's mType in the two parsing
     * delivery helpers.
     */
    internal val mG: Gson by lazy { Gson() }

    fun getAsync(context: Context, url: String, callback: ResultCallback<*>, dialogTip: String? = null) {
        val cookie = SharedPreferencesUtils.getCookies(context)
        val request: Request
        // A stored value of "0" sends the request with no Cookie header. Any other value is sent
        // unchanged as the Cookie header. Both branches then use the JSON-parsing delivery.
        if (cookie == "0") {
            request = Request.Builder()
                    .url(url)
                    .build()
            deliverResult(callback, request, context)
        } else {
            request = Request.Builder()
                    .addHeader("Cookie", cookie)
                    .url(url)
                    .build()
            deliverResult(callback, request, context)
        }
    }

    /**
     * Sends no cookie, and the callback receives the body as a plain String rather than a parsed
     * object.
     */
    fun getAsync1(context: Context, url: String, callback: ResultCallback<*>, dialogTip: String? = null) {
        val request = Request.Builder()
                .url(url)
                .build()
        deliverResult1(callback, request, context)
    }


    fun postAsync(context: Context, url: String, map: Map<String, String>, callback: ResultCallback<*>, dialogTip: String? = null) {
        // Each map entry becomes one URL-encoded form field, in the map's key iteration order. An
        // empty map produces an empty form body.
        val requestBody = FormBody.Builder().apply {
            map.keys.forEach { key ->
                add(key, map[key] ?: error(""))
            }
        }.build()
        val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
        deliverResult(callback, request, context)
    }

    /**
     * Same cookie-less GET as getAsync1, except the body is parsed as JSON into the callback's
     * mType.
     */
    fun getAsyncNoDialog(context: Context, url: String, callback: ResultCallback<*>) {
        val request = Request.Builder()
                .url(url)
                .build()
        deliverResultNoDialog(callback, request)
    }


    /**
     * Builds the same form body as postAsync and also parses the reply as JSON.
     */
    fun postAsyncNoDialog(context: Context, url: String, map: Map<String, String>, callback: ResultCallback<*>) {
        val requestBody = FormBody.Builder().apply {
            map.keys.forEach { key ->
                add(key, map[key] ?: error(""))
            }
        }.build()
        val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
        deliverResultNoDialog(callback, request)
    }

    /**
     * Form POST whose reply reaches the callback as raw text, through deliverResultNo1.
     */
    fun postAsync1NoDialog(context: Context, url: String, map: Map<String, String>, callback: ResultCallback<*>) {
        val requestBody = FormBody.Builder().apply {
            map.keys.forEach { key ->
                add(key, map[key] ?: error(""))
            }
        }.build()
        val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
        deliverResultNo1(callback, request, context)
    }

    /**
     * Form POST whose result is the raw body string; a failure while reading it goes to onError.
     */
    fun postAsync1(context: Context, url: String, map: Map<String, String>, callback: ResultCallback<*>, dialogTip: String? = null) {
        val requestBody = FormBody.Builder().apply {
            map.keys.forEach { key ->
                add(key, map[key] ?: error(""))
            }
        }.build()
        val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
        deliverResult1(callback, request, context)
    }

    private fun deliverResult(callback: ResultCallback<*>, request: Request, context: Context) {
        // enqueue returns at once. Exactly one of the two overrides below runs later on an OkHttp
        // worker thread.
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            // Covers transport problems such as a timeout or an unreachable host.
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            // Any HTTP status reaches this method, so an error page is parsed like a normal reply.
            // Only a thrown exception is reported through onError.
            override fun onResponse(call: Call, response: Response) {
                try {
                    // string() reads the whole body into memory. A missing body throws
                    // NullPointerException, and the catch below turns it into onError just like a
                    // parse failure.
                    val string = response.body!!.string()
                    // Malformed JSON, or JSON that doesn't fit mType, makes Gson throw, and that
                    // also ends up in onError.
                    val mObj: Any = mG.fromJson(string, callback.mType)
                    // The unchecked cast lets the parsed Any be passed to a callback of any type
                    // argument.
                    sendSuccessResultCallback(mObj, callback as ResultCallback<Any>)
                } catch (e: java.lang.Exception) {
                    sendFailureStringCallback(request, e, callback)
                }
            }
        })
    }

    private fun deliverResultNoDialog(callback: ResultCallback<*>, request: Request) {
        // Same flow as deliverResult, minus the unused context.
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val string = response.body!!.string()
                    val mObj: Any = mG.fromJson(string, callback.mType)
                    sendSuccessResultCallback(mObj, callback as ResultCallback<Any>)
                } catch (e: java.lang.Exception) {
                    sendFailureStringCallback(request, e, callback)
                }
            }
        })
    }

    // Delivers the raw response text instead of a parsed object
    private fun deliverResult1(callback: ResultCallback<*>, request: Request, context: Context) {
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // This passes the raw response text, not a parsed object; a body that fails to
                    // arrive in full is reported through onError.
                    val string = response.body!!.string()
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)
                } catch (e: java.lang.Exception) {
                    sendFailureStringCallback(request, e, callback)
                }
            }
        })
    }

    private fun deliverResultNo1(callback: ResultCallback<*>, request: Request, context: Context) {
        // Same flow as deliverResult1.
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val string = response.body!!.string()
                    // Same raw-text delivery as deliverResult1.
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)
                } catch (e: java.lang.Exception) {
                    sendFailureStringCallback(request, e, callback)
                }
            }
        })
    }

    /**
     * Public so other code can report an error the same way. The callback always runs later on the
     * main thread, never synchronously.
     */
    fun sendFailureStringCallback(request: Request, exception: Exception, callback: ResultCallback<*>) {
        mHandler.post {
            callback.onError(request, exception)
        }
    }

    /**
     * Posts onResponse to the main thread. The object is a parsed mType instance or a raw String,
     * depending on which delivery helper called this.
     */
    fun sendSuccessResultCallback(mObject: Any, callback: ResultCallback<Any>) {
        mHandler.post {
            callback.onResponse(mObject)
        }
    }
}
