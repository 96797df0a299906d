package com.dormerel.examinationjapanese.util;

import android.widget.Toast;

import com.dormerel.examinationjapanese.base.MyApplication;

/**
 * Short toasts shown with the application context, so callers need no Context of their own.
 */
public class ToastUtil {

    public static void showShortToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
