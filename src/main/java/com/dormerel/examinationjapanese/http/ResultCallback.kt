package com.dormerel.examinationjapanese.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request

/**
 * Result of an OkHttpManager request, delivered on the main thread. mType is the subclass's type
 * argument, which the manager parses the response body into.
 */
abstract class ResultCallback<T> {

    val mType: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    abstract fun onError(request: Request, exception: Exception)

    abstract fun onResponse(response: T)
}
