/*
 * Shows the app's label and version under a back control. initView makes the back control finish
 * the screen. initData fills the name from the application info through the package manager, and
 * the version from Until.getVerName.
 */
package com.dormerel.examinationjapanese.activity.about;

import android.view.View;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.util.Until;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * About screen: the app's name label and its version name (util.Until.getVerName).
 */
@ContentView(R.layout.activity_about_app)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.tv_about_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_about_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_about_version)
    private TextView tv_version;

    @Override
    public void initView() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        tv_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // The version name gets a 版本 prefix, so a version name of 1.2 shows as 版本 1.2.
        tv_version.setText("版本 " + Until.getVerName(this));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_about_app;
    }
}
