package com.dormerel.examinationjapanese.util;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an OkHttpManager request, delivered on the main thread. T is taken from the
 * subclass's type argument: the body is parsed into it with Gson, or handed over as is when T is
 * String.
 */
public abstract class LoadCallBack<T> {

    protected final Context context;
    final Type mType;

    public LoadCallBack(Context context) {
        this.context = context;
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("LoadCallBack needs a type argument");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    protected abstract void onSuccess(Call call, Response response, T t);

    /** statusCode is the HTTP status, or 0 when no usable answer arrived. */
    protected abstract void onError(Call call, int statusCode, Exception e);
}
