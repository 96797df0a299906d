/*
 * All requests share one OkHttpClient with short timeouts and the BACKEND interceptor. getRequest
 * and postRequest build a Request and hand it to enqueue, where OkHttp runs the call on its own
 * thread. The response is checked for a 2xx status, read and parsed into the callback's type.
 * Every outcome is then posted through a main-looper Handler, so LoadCallBack methods always run
 * on the UI thread. The manager is a lazily created singleton.
 */
package com.dormerel.examinationjapanese.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET and form-POST requests whose results reach a LoadCallBack on the main thread: the body
 * parsed with Gson into the callback's type (the raw text for String), or onError with the HTTP
 * status for a non-2xx answer (0 for a failed call or an unreadable body).
 */
public class OkHttpManager {

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile OkHttpManager instance;

    /**
     * Connect timeout 3 s, read and write 5 s; exceeding one leads to onFailure, reported with
     * statusCode 0.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .addInterceptor(BACKEND)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        // Double-checked locking: the outer check skips locking once the instance exists, and the
        // inner check stops two threads from both creating one.
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Used by both HTTP managers. When the system property app.backend is set, each request goes
     * to that base instead (same path and query) and carries the original host in a Host header;
     * unset, requests pass unchanged.
     */
    public static final Interceptor BACKEND = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String backend = System.getProperty("app.backend");
            if (backend == null || backend.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl original = request.url();
            // A malformed app.backend value makes HttpUrl.get throw, so the request fails.
            HttpUrl base = HttpUrl.get(backend);
            String host = original.host();
            if (original.port() != HttpUrl.defaultPort(original.scheme())) {
                host = host + ":" + original.port();
            }
            HttpUrl target = original.newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build();
            // header() replaces any Host already on the request.
            return chain.proceed(request.newBuilder().url(target).header("Host", host).build());
        }
    };

    public <T> void getRequest(String url, LoadCallBack<T> callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    /**
     * The context is ignored; this overload only delegates.
     */
    public <T> void getRequest(String url, LoadCallBack<T> callBack, Context context) {
        getRequest(url, callBack);
    }

    public <T> void postRequest(String url, LoadCallBack<T> callBack, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so its key is still posted.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    public <T> void postRequest(String url, LoadCallBack<T> callBack, Map<String, String> params, Context context) {
        postRequest(url, callBack, params);
    }

    private <T> void enqueue(Request request, final LoadCallBack<T> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callBack, call, 0, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx body is never read, so it is closed before the error is reported with
                // the real status, e.g. 404.
                if (!response.isSuccessful()) {
                    response.close();
                    sendError(callBack, call, response.code(),
                            new IOException("HTTP " + response.code()));
                    return;
                }
                T result;
                try {
                    // string() reads the whole body and closes it.
                    String body = response.body().string();
                    result = parse(body, callBack);
                } catch (Exception e) {
                    sendError(callBack, call, response.code(), e);
                    return;
                }
                // The body is already consumed here, so onSuccess can use the response's code and
                // headers but cannot read the body again.
                sendSuccess(callBack, call, response, result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String body, LoadCallBack<T> callBack) {
        // An exact identity match: only LoadCallBack<String> gets the raw text without Gson.
        if (callBack.mType == String.class) {
            return (T) body;
        }
        T result = gson.fromJson(body, callBack.mType);
        // Gson returns null for an empty body; throwing routes that case into the catch in enqueue
        // and so to onError.
        if (result == null) {
            throw new IllegalStateException("empty body");
        }
        return result;
    }

    private <T> void sendSuccess(final LoadCallBack<T> callBack, final Call call, final Response response, final T result) {
        // Posting queues the callback behind messages already waiting on the main thread, in
        // posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(call, response, result);
            }
        });
    }

    private <T> void sendError(final LoadCallBack<T> callBack, final Call call, final int code, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(call, code, e);
            }
        });
    }
}
