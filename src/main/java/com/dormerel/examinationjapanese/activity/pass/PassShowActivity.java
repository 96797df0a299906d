/*
 * Level list of one quiz region (extra position = region: 1/2 清音, 3/4 浊音, 7/8 拗音; odd
 * hiragana, even katakana). Each row 第N关 opens the kana quiz with region and position = N.
 */
package com.dormerel.examinationjapanese.activity.pass;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PassShowActivity extends BaseActivity {

    @ViewInject(R.id.tv_pass_show_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_pass_show_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_pass_show)
    private ListView lv_levels;

    private int region;

    /**
     * Levels of a region, bounded by its clip array in AnswerActivity: 46 清音 clips in levels of
     * 5 (9 levels), 25 浊音 clips in levels of 5, 33 拗音 clips in levels of 6 (5 levels each).
     */
    public static int levelCount(int region) {
        switch (region) {
            case 1:
            case 2:
                return 9;
            case 3:
            case 4:
            case 7:
            case 8:
                return 5;
            default:
                return 0;
        }
    }

    /** Screen title of a region, e.g. 清音平假名闯关. */
    public static String regionName(int region) {
        String[] sets = {"清音", "浊音", "半浊音", "拗音"};
        int set = (region - 1) / 2;
        if (set < 0 || set >= sets.length) {
            return "闯关";
        }
        return sets[set] + (region % 2 == 1 ? "平假名" : "片假名") + "闯关";
    }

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
        region = getIntent().getIntExtra("position", 1);
        tv_title.setText(regionName(region));
        List<String> levels = new ArrayList<>();
        for (int i = 1; i <= levelCount(region); i++) {
            levels.add("第" + i + "关");
        }
        lv_levels.setAdapter(new ArrayAdapter<>(this, R.layout.item_pass_level, R.id.tv_pass_level, levels));
        lv_levels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Intent intent = new Intent(PassShowActivity.this, AnswerActivity.class);
                intent.putExtra("region", region);
                intent.putExtra("position", i + 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_pass_show;
    }
}
