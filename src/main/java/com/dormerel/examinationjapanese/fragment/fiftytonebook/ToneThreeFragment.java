/*
 * Shows a grid of eleven contracted-sound kana that can be switched between hiragana and katakana
 * with two toggle buttons. Each switch builds a new NewToneThreeAdapter from the matching array
 * and a mode flag (1 or 2), swaps the button backgrounds, relabels the pass button and records the
 * mode in buttonNum. changeData and changeData1 let other code trigger the same switch by
 * simulating a click, so both paths share one code path. It reuses the fragment_tone_two layout
 * and its view ids.
 */
package com.dormerel.examinationjapanese.fragment.fiftytonebook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.NewToneThreeAdapter;

/**
 * 拗音平假名/片假名
 */

public class ToneThreeFragment extends Fragment {

    private GridView gv;
    private NewToneThreeAdapter adapter;
    private Button btn_left, btn_right, btn_pass;
    /**
     * Same sound at each index as data1s, e.g. index 0 is きゃ here and キャ there, so both grids line
     * up.
     */
    private String[] datas = new String[]{
            "きゃ", "しゃ", "ちゃ", "にゃ", "ひゃ", "みゃ", "りゃ", "ぎゃ", "じゃ", "びゃ", "ぴゃ"
    };
    private String[] data1s = new String[]{
            "キャ", "シャ", "チャ", "ニャ", "ヒャ", "ミャ", "リャ", "ギャ", "ジャ", "ビャ", "ピャ"
    };
    /**
     * 1 means hiragana and 2 means katakana. It starts at 1 to match the adapter created in
     * onViewCreated.
     */
    private int buttonNum = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, so the button fields stay null until that has run.
        return inflater.inflate(R.layout.fragment_tone_two, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gv = (GridView) view.findViewById(R.id.tone_gv_two);
        btn_left = (Button) view.findViewById(R.id.btn_tone_one_left);
        btn_right = (Button) view.findViewById(R.id.btn_tone_one_right);
        btn_pass = (Button) view.findViewById(R.id.btn_tone_go_pass);
        // The initial state is hiragana with mode 1, set without touching the button backgrounds,
        // so their first look comes from the layout.
        adapter = new NewToneThreeAdapter(datas, getActivity(), 1);
        gv.setAdapter(adapter);
        btn_pass.setText("拗音平假名闯关");
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_selected);
                btn_right.setBackgroundResource(R.mipmap.button_right_normal);
                // The adapter is replaced rather than updated, so the grid redraws completely with
                // the other kana set.
                adapter = new NewToneThreeAdapter(datas, getActivity(), 1);
                gv.setAdapter(adapter);
                btn_pass.setText("拗音平假名闯关");
                buttonNum = 1;
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btn_left.setBackgroundResource(R.mipmap.button_left_normal);
                btn_right.setBackgroundResource(R.mipmap.button_right_selected);
                adapter = new NewToneThreeAdapter(data1s, getActivity(), 2);
                gv.setAdapter(adapter);
                btn_pass.setText("拗音片假名闯关");
                buttonNum = 2;

            }
        });

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /** Switches to hiragana, as the left button does. */
    public void changeData() {
        // The null check makes a call before onViewCreated do nothing. performClick runs the same
        // listener as a real tap, so backgrounds, adapter, label and buttonNum all stay
        // consistent.
        if (btn_left != null) {
            btn_left.performClick();
        }
    }

    /** Switches to katakana, as the right button does. */
    public void changeData1() {
        if (btn_right != null) {
            btn_right.performClick();
        }
    }
}
