package com.dormerel.examinationjapanese.view.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dormerel.examinationjapanese.R;

/*
 * A full-width bottom pop-up built from the given layout, which must hold a LinearLayout with
 * the id ll_popup; the caller finds its choices in that container (getLl_popup()).
 */
public class PopUtil extends PopupWindow {

    private final LinearLayout ll_popup;

    public PopUtil(Activity activity, int layoutRes, Boolean animate) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(layoutRes, null);
        ll_popup = view.findViewById(R.id.ll_popup);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public LinearLayout getLl_popup() {
        return ll_popup;
    }
}
