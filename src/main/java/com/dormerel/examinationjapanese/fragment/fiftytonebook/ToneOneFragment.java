/*
 * Shows the plain-sound kana chart in a grid that switches between hiragana and katakana. The left
 * and right buttons each rebuild NewToneAdapter from one of the two arrays with mode 1 or 2, swap
 * their two backgrounds, relabel the pass button and record the mode in buttonNum. changeData and
 * changeData1 let outside code switch modes by triggering those same clicks.
 */
package com.dormerel.examinationjapanese.fragment.fiftytonebook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.NewToneAdapter;

/**
 * 清音平假名/片假名
 */

public class ToneOneFragment extends Fragment {

    /**
     * Plain-sound chart with two modes: hiragana (1) and katakana (2). ん is the last row.
     */
    private GridView gv;
    private NewToneAdapter adapter;
    private Button btn_left, btn_right, btn_pass;
    /**
     * datas and data1s are parallel: both hold 11 row heads in the same order, so index i in one
     * is the same row in the other.
     */
    private String[] datas = new String[]{
            "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "ん"
    };
    private String[] data1s = new String[]{
            "ア", "カ", "サ", "タ", "ナ", "ハ", "マ", "ヤ", "ラ", "ワ", "ン"
    };
    /**
     * Tracks the shown mode, 1 or 2, matching the number given to NewToneAdapter.
     */
    private int buttonNum = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tone_two, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gv = (GridView) view.findViewById(R.id.tone_gv_two);
        btn_left = (Button) view.findViewById(R.id.btn_tone_one_left);
        btn_right = (Button) view.findViewById(R.id.btn_tone_one_right);
        btn_pass = (Button) view.findViewById(R.id.btn_tone_go_pass);
        // The starting state matches a left-button click, apart from the backgrounds, which keep
        // whatever the layout sets; buttonNum already starts at 1.
        adapter = new NewToneAdapter(datas, getActivity(), 1);
        gv.setAdapter(adapter);
        btn_pass.setText("清音平假名闯关");

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_selected);
                btn_right.setBackgroundResource(R.mipmap.button_right_normal);
                // Each switch builds a new adapter rather than changing the old one's data, so the
                // grid is redrawn from the chosen array.
                adapter = new NewToneAdapter(datas, getActivity(), 1);
                gv.setAdapter(adapter);
                btn_pass.setText("清音平假名闯关");
                buttonNum = 1;
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btn_left.setBackgroundResource(R.mipmap.button_left_normal);
                btn_right.setBackgroundResource(R.mipmap.button_right_selected);
                adapter = new NewToneAdapter(data1s, getActivity(), 2);
                gv.setAdapter(adapter);
                btn_pass.setText("清音片假名闯关");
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
        // btn_left is null until onViewCreated has run, so a call made before then does nothing.
        if (btn_left != null) {
            // performClick runs the left listener at once on this thread, so background, adapter,
            // label and buttonNum all change just as after a tap.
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
