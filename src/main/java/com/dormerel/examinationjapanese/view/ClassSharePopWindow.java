package com.dormerel.examinationjapanese.view;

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
 * The course page's contact pop-up: phone, QQ and WeChat choices (ids phone, qq, weixin) handled
 * by the caller's listener, plus a cancel row. It dims the window behind while it shows;
 * backgroundAlpha(activity, 1f) restores it.
 */
public class ClassSharePopWindow extends PopupWindow {

    private final Activity activity;

    public ClassSharePopWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_class_share_contact, null);
        view.findViewById(R.id.phone).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.qq).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.weixin).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_class_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(ClassSharePopWindow.this.activity, 1f);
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
