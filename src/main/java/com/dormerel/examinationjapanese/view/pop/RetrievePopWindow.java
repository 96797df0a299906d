package com.dormerel.examinationjapanese.view.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dormerel.examinationjapanese.R;

/*
 * Shown after the password was changed: two choices, to the home screen (tv_pop_retrieve_toHome)
 * or to sign-in (tv_pop_retrieve_toLogin), both handled by the caller's listener. The window
 * behind is dimmed while the pop-up shows; backgroundAlpha(activity, 1f) restores it.
 */
public class RetrievePopWindow extends PopupWindow {

    private final Activity activity;

    public RetrievePopWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_retrieve_choice, null);
        view.findViewById(R.id.tv_pop_retrieve_toHome).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_pop_retrieve_toLogin).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(RetrievePopWindow.this.activity, 1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(activity, 0.5f);
    }

    /** Sets the alpha of the activity's window (1f opaque, lower values dim it). */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
