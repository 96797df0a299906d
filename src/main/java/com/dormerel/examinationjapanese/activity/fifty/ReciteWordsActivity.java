/*
 * Recites one row of the fifty-sound table: the row's kana in the chosen script, each playing its
 * clip when tapped. This class holds the 清音 set; ReciteWordsTwoActivity (浊音/半浊音) and
 * ReciteWordsFourActivity (拗音) only give another set. The clips are in the order the kana quiz
 * (pass.AnswerActivity) plays them, so clip k belongs to kana k of the set.
 * Extras: id = row from 0, choose = 1 hiragana / 2 katakana, last = 1 for the last row (ん).
 */
package com.dormerel.examinationjapanese.activity.fifty;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.service.VideoService;

import org.xutils.view.annotation.ViewInject;

public class ReciteWordsActivity extends BaseActivity {

    @ViewInject(R.id.tv_recite_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_recite_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_recite_script)
    private TextView tv_script;
    @ViewInject(R.id.ll_recite_kana)
    private LinearLayout ll_kana;

    private final String[] hiragana;
    private final String[] katakana;
    private final int[] clips;
    /** Number of kana in each row, in table order. */
    private final int[] rowSizes;

    public ReciteWordsActivity() {
        this("あ い う え お か き く け こ さ し す せ そ た ち つ て と な に ぬ ね の は ひ ふ へ ほ ま み む め も や ゆ よ ら り る れ ろ わ を ん",
                "ア イ ウ エ オ カ キ ク ケ コ サ シ ス セ ソ タ チ ツ テ ト ナ ニ ヌ ネ ノ ハ ヒ フ ヘ ホ マ ミ ム メ モ ヤ ユ ヨ ラ リ ル レ ロ ワ ヲ ン",
                new int[]{R.raw.f1, R.raw.f2, R.raw.f3, R.raw.f4, R.raw.f5, R.raw.f7, R.raw.f8, R.raw.f9, R.raw.f10,
                        R.raw.f11, R.raw.f13, R.raw.f14, R.raw.f15, R.raw.f16, R.raw.f17, R.raw.f19, R.raw.f20, R.raw.f21,
                        R.raw.f22, R.raw.f23, R.raw.f25, R.raw.f26, R.raw.f27, R.raw.f28, R.raw.f29, R.raw.f31, R.raw.f32, R.raw.f33,
                        R.raw.f34, R.raw.f35, R.raw.f37, R.raw.f38, R.raw.f39, R.raw.f40, R.raw.f41, R.raw.f43, R.raw.f45, R.raw.f47,
                        R.raw.f49, R.raw.f50, R.raw.f51, R.raw.f52, R.raw.f53, R.raw.f55, R.raw.f61, R.raw.f62},
                new int[]{5, 5, 5, 5, 5, 5, 5, 3, 5, 2, 1});
    }

    /** A set: space-separated kana of both scripts, one clip per kana, and the row sizes. */
    protected ReciteWordsActivity(String hiragana, String katakana, int[] clips, int[] rowSizes) {
        this.hiragana = hiragana.split(" ");
        this.katakana = katakana.split(" ");
        this.clips = clips;
        this.rowSizes = rowSizes;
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
        int row = getIntent().getIntExtra("last", 0) == 1 ? rowSizes.length - 1 : getIntent().getIntExtra("id", 0);
        row = Math.max(0, Math.min(row, rowSizes.length - 1));
        boolean katakanaShown = getIntent().getIntExtra("choose", 1) == 2;
        String[] kana = katakanaShown ? katakana : hiragana;
        int start = 0;
        for (int r = 0; r < row; r++) {
            start += rowSizes[r];
        }
        tv_title.setText(rowSizes[row] > 1 ? kana[start] + "行" : kana[start]);
        tv_script.setText(katakanaShown ? "片假名" : "平假名");
        for (int k = start; k < start + rowSizes[row]; k++) {
            final int clip = clips[k];
            TextView tv = new TextView(this);
            tv.setText(kana[k]);
            tv.setTextSize(36);
            tv.setTextColor(Color.parseColor("#7EAEDC"));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tv.setPadding(0, 24, 0, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(clip);
                }
            });
            ll_kana.addView(tv);
        }
    }

    /** Plays one clip through the app's sound service, as the quiz does. */
    private void play(int clip) {
        Intent intent = new Intent(this, VideoService.class);
        intent.putExtra("musicId", clip);
        startService(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_recite_words;
    }
}
