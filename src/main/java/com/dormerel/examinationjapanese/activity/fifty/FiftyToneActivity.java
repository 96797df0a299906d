/*
 * The fifty-sound book opened from the home page: hosts fragment.FragmentHome (the 清音 / 浊音 /
 * 拗音 pages with the 平假名/片假名 switch) under a title bar with a back control.
 */
package com.dormerel.examinationjapanese.activity.fifty;

import android.view.View;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.fragment.FragmentHome;

import org.xutils.view.annotation.ViewInject;

public class FiftyToneActivity extends BaseActivity {

    @ViewInject(R.id.tv_fifty_back)
    private TextView tv_back;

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
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fifty_tone) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fifty_tone, new FragmentHome()).commit();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_fifty_tone;
    }
}
