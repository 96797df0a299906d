/*
 * Result of one quiz level. Extras: region, position (level), passResult (2 = no mistakes,
 * 1 = with mistakes), wrongNum (items answered wrong at least once) and time (seconds).
 * 返回 closes the screen.
 */
package com.dormerel.examinationjapanese.activity.pass;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class PassResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_pass_result_level)
    private TextView tv_level;
    @ViewInject(R.id.tv_pass_result)
    private TextView tv_result;
    @ViewInject(R.id.tv_pass_result_wrong)
    private TextView tv_wrong;
    @ViewInject(R.id.tv_pass_result_time)
    private TextView tv_time;
    @ViewInject(R.id.btn_pass_result_back)
    private Button btn_back;

    /** The headline for a passResult extra. */
    public static String resultText(int passResult) {
        // Only 2 gives the perfect text. Every other value, including the default 1 used when the
        // extra is missing, gives the with-mistakes text.
        return passResult == 2 ? "完美通关，全部答对！" : "闯关完成，还有答错的题";
    }

    @Override
    public void initView() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Example: region 3 with position 2 gives 浊音平假名闯关 第2关, because (3 - 1) / 2 = 1 selects 浊音
        // and 3 is odd. A missing region falls back to 1.
        tv_level.setText(PassShowActivity.regionName(intent.getIntExtra("region", 1))
                + " 第" + intent.getIntExtra("position", 1) + "关");
        tv_result.setText(resultText(intent.getIntExtra("passResult", 1)));
        // The counts default to 0 when the caller sent no extra.
        tv_wrong.setText("答错：" + intent.getIntExtra("wrongNum", 0) + "题");
        tv_time.setText("用时：" + intent.getIntExtra("time", 0) + "秒");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_pass_result;
    }
}
