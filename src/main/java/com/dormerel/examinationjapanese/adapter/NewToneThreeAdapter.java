package com.dormerel.examinationjapanese.adapter;

import android.content.Context;

import com.dormerel.examinationjapanese.activity.fifty.ReciteWordsFourActivity;

/**
 * 拗音 rows: the same rows as NewToneTwoAdapter, reciting on ReciteWordsFourActivity and quizzing
 * region 7 (hiragana) or 8 (katakana).
 */
public class NewToneThreeAdapter extends NewToneTwoAdapter {

    public NewToneThreeAdapter(String[] datas, Context context, int choose) {
        super(datas, context, choose);
    }

    @Override
    protected Class<?> reciteActivity() {
        return ReciteWordsFourActivity.class;
    }

    @Override
    protected int firstRegion() {
        return 7;
    }
}
