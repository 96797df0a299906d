/*
 * Sets up app-wide state when the process starts: it keeps the Application in a static field, then
 * initialises LitePal and ResolutionUtil with it.
 */
package com.dormerel.examinationjapanese.base

import android.app.Application
import android.content.Context

import com.dormerel.examinationjapanese.until.ResolutionUtil

import org.litepal.LitePal
import org.litepal.LitePalApplication

class MyApplication : LitePalApplication() {

    override fun onCreate() {
        super.onCreate()
        context = this
        LitePal.initialize(this)
        ResolutionUtil.getInstance().init(this)
    }

    companion object {
        @JvmStatic
        var context: Application? = null

        /**
         * Throws if it is read before onCreate has set context.
         */
        val appContext: Context
            get() = context!!
    }
}
