/*
 * Lets the user switch among three categories and then open PassShowActivity with a matching
 * position extra. Tapping tv_qing, tv_zhuo or tv_ao colors that tab with color_main and the other
 * two with text_gray, swaps the two course images, titles and descriptions, and records the choice
 * in number as 1, 2 or 3. The two cards rl_ping and rl_pian read number when tapped and translate
 * it into a position extra, so a card always opens the entry for the tab selected last.
 */
package com.dormerel.examinationjapanese.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.pass.PassShowActivity;
import com.dormerel.examinationjapanese.base.BaseFragment;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_classmate_page)
public class FragmentClassmate extends BaseFragment {

    @ViewInject(R.id.tv_pass_qing)
    private TextView tv_qing;
    @ViewInject(R.id.tv_pass_zhuo)
    private TextView tv_zhuo;
    @ViewInject(R.id.tv_pass_ao)
    private TextView tv_ao;
    @ViewInject(R.id.tv_pass_show)
    private TextView tv_show;
    @ViewInject(R.id.tv_pass_show1)
    private TextView tv_show1;
    @ViewInject(R.id.iv_pass_ping)
    private ImageView iv_ping;
    @ViewInject(R.id.iv_pass_pian)
    private ImageView iv_pian;
    @ViewInject(R.id.tv_title_ping)
    private TextView tv_title_ping;
    @ViewInject(R.id.tv_title_pian)
    private TextView tv_title_pian;
    @ViewInject(R.id.rl_pass_go_ping)
    private RelativeLayout rl_ping;
    @ViewInject(R.id.rl_pass_go_pian)
    private RelativeLayout rl_pian;
    /**
     * Current tab: 1 for tv_qing, 2 for tv_zhuo, 3 for tv_ao; it starts at 1 to match tv_qing
     * being colored at startup.
     */
    private int number = 1;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the color of tv_qing is set at startup; the images, titles and descriptions are set
        // by the tab listeners alone, so until a tab is tapped they show whatever the layout
        // defines.
        tv_qing.setTextColor(getActivity().getResources().getColor(R.color.color_main));
        tv_qing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Each tab handler sets all three colors, not just its own, because the previously
                // selected tab must be turned back to text_gray.
                tv_qing.setTextColor(getActivity().getResources().getColor(R.color.color_main));
                tv_zhuo.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                tv_ao.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                iv_ping.setImageResource(R.mipmap.course_pic_01);
                tv_title_ping.setText("清音平假名闯关");
                iv_pian.setImageResource(R.mipmap.course_pic_02);
                tv_title_pian.setText("清音片假名闯关");
                tv_show.setText("平假名来源于汉字的草书,主要书写和制词汇。");
                tv_show1.setText("片假名是由汉字的楷体演变过来的，采用汉字楷书的偏旁冠盖， 用于记载外来语和一些象声词等特殊词汇。");
                // number is written last, after the views; the card listeners read only this
                // field, not the views.
                number = 1;
            }
        });
        tv_zhuo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                tv_qing.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                tv_zhuo.setTextColor(getActivity().getResources().getColor(R.color.color_main));
                tv_ao.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                iv_ping.setImageResource(R.mipmap.course_pic_03);
                tv_title_ping.setText("浊音平假名闯关");
                iv_pian.setImageResource(R.mipmap.course_pic_04);
                tv_title_pian.setText("浊音片假名闯关");
                tv_show.setText("清音、浊音、半浊音的『い』段音和小写的『ゃ、ゅ、ょ』配合起来构成的音节称『拗音』。");
                tv_show1.setText("在书写的时候『ゃ、ゅ、ょ』要写得小而偏右。拗音共有三十六个，但是其中有三个重复的音。");
                number = 2;
            }
        });
        tv_ao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                tv_qing.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                tv_zhuo.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
                tv_ao.setTextColor(getActivity().getResources().getColor(R.color.color_main));
                iv_ping.setImageResource(R.mipmap.course_pic_05);
                tv_title_ping.setText("拗音平假名闯关");
                iv_pian.setImageResource(R.mipmap.course_pic_06);
                tv_title_pian.setText("拗音片假名闯关");
                tv_show.setText("假名是音节字母，除拔音『ん』不能单独构成音节外，每个假名代表一个音节。");
                tv_show1.setText("が行假名出现在单词的中间或末尾时，应带鼻音， 读做nga 、ngi 、ngu 、nge 、ngo 、这种读法叫做鼻浊音。");
                number = 3;
            }
        });
        // Maps the tab to the position extra for the first card: 1 gives 1, 2 gives 3, 3 gives 7;
        // viewPager is 0 in every case.
        rl_ping.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), PassShowActivity.class);
                // number can only be 1, 2 or 3 here, since the tab handlers set nothing else, so
                // one case always matches and an Intent is always started.
                switch (number){
                    case 1:
                        intent.putExtra("position", 1);
                        intent.putExtra("viewPager",0);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("position", 3);
                        intent.putExtra("viewPager",0);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("position", 7);
                        intent.putExtra("viewPager",0);
                        startActivity(intent);
                        break;
                }
            }
        });
        // The second card uses the position after the first card's: 1 gives 2, 2 gives 4, 3 gives
        // 8, again with viewPager 0.
        rl_pian.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // For example, after tapping tv_zhuo number is 2, so this card starts
                // PassShowActivity with position 4 and viewPager 0.
                Intent intent = new Intent(getActivity(), PassShowActivity.class);
                switch (number){
                    case 1:
                        intent.putExtra("position", 2);
                        intent.putExtra("viewPager",0);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("position", 4);
                        intent.putExtra("viewPager",0);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("position", 8);
                        intent.putExtra("viewPager",0);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
