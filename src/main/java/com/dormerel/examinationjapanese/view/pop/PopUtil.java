package com.dormerel.examinationjapanese.view.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dormerel.examinationjapanese.R;

/*
 * A full-width bottom pop-up built from the given layout, which must hold a LinearLayout with
 * the id ll_popup; the caller finds its choices in that container (getLl_popup()). When animate
 * is true the container slides up from the bottom each time the pop-up is shown.
 */
public class PopUtil extends PopupWindow {

    private final LinearLayout ll_popup;
    private final boolean animate;

    public PopUtil(Activity activity, int layoutRes, Boolean animate) {
        super(activity);
        this.animate = animate != null && animate;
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

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (animate && ll_popup != null) {
            TranslateAnimation slideUp = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            slideUp.setDuration(250);
            ll_popup.startAnimation(slideUp);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
