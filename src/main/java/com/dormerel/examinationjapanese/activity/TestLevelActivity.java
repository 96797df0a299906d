package com.dormerel.examinationjapanese.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.pass.PassShowActivity;
import com.dormerel.examinationjapanese.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * The kana quiz regions as a list; a row opens PassShowActivity for its region (extra
 * "position") on the first page (extra "viewPager" 0), as the quiz tab does.
 */
@ContentView(R.layout.activity_test_level_regions)
public class TestLevelActivity extends BaseActivity {

    /** Row titles, in the order of REGIONS. */
    static final String[] TITLES = {"清音 平假名", "清音 片假名", "浊音 平假名", "浊音 片假名", "拗音 平假名", "拗音 片假名"};
    /** Quiz region of each row: hiragana/katakana pairs (1,2) seion, (3,4) dakuon, (7,8) youon. */
    static final int[] REGIONS = {1, 2, 3, 4, 7, 8};

    @ViewInject(R.id.tv_test_level_back)
    private TextView tv_back;
    @ViewInject(R.id.lv_test_level)
    private ListView lv_level;

    @Override
    public void initView() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_level.setAdapter(new ArrayAdapter<>(this, R.layout.item_test_level_region, R.id.tv_item_test_level, TITLES));
        lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TestLevelActivity.this, PassShowActivity.class);
                intent.putExtra("position", REGIONS[position]);
                intent.putExtra("viewPager", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_level_regions;
    }
}
