package com.dormerel.examinationjapanese.fragment.fiftytonebook;

import android.content.Intent;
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
import com.dormerel.examinationjapanese.activity.pass.PassShowActivity;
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
    private String[] datas = new String[]{
            "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "ん"
    };
    private String[] data1s = new String[]{
            "ア", "カ", "サ", "タ", "ナ", "ハ", "マ", "ヤ", "ラ", "ワ", "ン"
    };
    /**
     * The shown mode, 1 or 2. changeData/changeData1 may come before the view exists; the mode is
     * then applied when it is created.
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
        show(buttonNum);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(1);
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(2);
            }
        });
        // Opens the level list of the shown script: region 1 hiragana, 2 katakana.
        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PassShowActivity.class);
                intent.putExtra("position", buttonNum);
                intent.putExtra("viewPager", 0);
                startActivity(intent);
            }
        });
    }

    /** Switches to hiragana. */
    public void changeData() {
        show(1);
    }

    /** Switches to katakana. */
    public void changeData1() {
        show(2);
    }

    private void show(int mode) {
        buttonNum = mode;
        if (gv == null) {
            return;
        }
        boolean ping = mode == 1;
        btn_left.setBackgroundResource(ping ? R.mipmap.button_left_selected : R.mipmap.button_left_normal);
        btn_right.setBackgroundResource(ping ? R.mipmap.button_right_normal : R.mipmap.button_right_selected);
        adapter = new NewToneAdapter(ping ? datas : data1s, getActivity(), mode);
        gv.setAdapter(adapter);
        btn_pass.setText(ping ? "清音平假名闯关" : "清音片假名闯关");
    }
}
