/*
 * Gives ReciteWordsActivity the 拗音 set: 33 kana per script, paired by index with 33 clips, in 11
 * rows of three.
 */
package com.dormerel.examinationjapanese.activity.fifty;

import com.dormerel.examinationjapanese.R;

/**
 * Recites a row of 拗音 (きゃ きゅ きょ ...); clips in the quiz's music14 order.
 */
public class ReciteWordsFourActivity extends ReciteWordsActivity {

    public ReciteWordsFourActivity() {
        // The base class starts a row at the sum of the earlier row sizes, so row 2 starts at
        // index 6 and shows ちゃ ちゅ ちょ with clips h7, h8 and h9 under the title ちゃ行.
        super("きゃ きゅ きょ しゃ しゅ しょ ちゃ ちゅ ちょ にゃ にゅ にょ ひゃ ひゅ ひょ みゃ みゅ みょ りゃ りゅ りょ ぎゃ ぎゅ ぎょ じゃ じゅ じょ びゃ びゅ びょ ぴゃ ぴゅ ぴょ",
                "キャ キュ キョ シャ シュ ショ チャ チュ チョ ニャ ニュ ニョ ヒャ ヒュ ヒョ ミャ ミュ ミョ リャ リュ リョ ギャ ギュ ギョ ジャ ジュ ジョ ビャ ビュ ビョ ピャ ピュ ピョ",
                new int[]{R.raw.h1, R.raw.h2, R.raw.h3, R.raw.h4, R.raw.h5, R.raw.h6, R.raw.h7, R.raw.h8, R.raw.h9,
                        R.raw.h10, R.raw.h11, R.raw.h12, R.raw.h13, R.raw.h14, R.raw.h15, R.raw.h16, R.raw.h17, R.raw.h18,
                        R.raw.h19, R.raw.h20, R.raw.h21, R.raw.h22, R.raw.h23, R.raw.h24, R.raw.h25, R.raw.h26, R.raw.h27,
                        R.raw.h28, R.raw.h29, R.raw.h33, R.raw.h34, R.raw.h35, R.raw.h36},
                new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
    }
}
