package com.dormerel.examinationjapanese.activity.fifty;

import com.dormerel.examinationjapanese.R;

/**
 * Recites a row of 浊音/半浊音 (が ざ だ ば ぱ rows); clips in the quiz's music11 order.
 */
public class ReciteWordsTwoActivity extends ReciteWordsActivity {

    public ReciteWordsTwoActivity() {
        super("が ぎ ぐ げ ご ざ じ ず ぜ ぞ だ ぢ づ で ど ば び ぶ べ ぼ ぱ ぴ ぷ ぺ ぽ",
                "ガ ギ グ ゲ ゴ ザ ジ ズ ゼ ゾ ダ ヂ ヅ デ ド バ ビ ブ ベ ボ パ ピ プ ペ ポ",
                new int[]{R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a10,
                        R.raw.a11, R.raw.a13, R.raw.a14, R.raw.a15, R.raw.a16, R.raw.a17, R.raw.a19, R.raw.a20, R.raw.a21,
                        R.raw.a22, R.raw.a23, R.raw.a25, R.raw.a26, R.raw.a27, R.raw.a28, R.raw.a29},
                new int[]{5, 5, 5, 5, 5});
    }
}
