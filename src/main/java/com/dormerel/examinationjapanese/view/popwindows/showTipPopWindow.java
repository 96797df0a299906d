/*
 * Shows a notice pop-up inflated from pop_show_tip_notice, whose close control dismisses it.
 * Showing it through showAtLocation dims the host activity's window to half opacity, and the
 * dismiss listener sets it back to fully opaque, so the dimming lasts only while the notice is up.
 */
package com.dormerel.examinationjapanese.view.popwindows;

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
 * A short notice for home entries that are not open yet, with a close control. The window behind
 * is dimmed while it shows and restored when it is dismissed.
 */
public class showTipPopWindow extends PopupWindow {

    /**
     * Held so the dim and restore steps can reach the host activity's window after construction.
     */
    private final Activity activity;

    public showTipPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_show_tip_notice, null);
        view.findViewById(R.id.tv_pop_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on each dismissal, whether from the close control or from a touch outside (enabled
        // by setOutsideTouchable together with the non-null background drawable), so the dim set
        // in showAtLocation is undone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.5f);
    }

    /**
     * Reads, changes and writes back the window attributes, because changing the alpha field alone
     * has no effect until setAttributes is called; 1f is fully opaque and 0.5f half.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
