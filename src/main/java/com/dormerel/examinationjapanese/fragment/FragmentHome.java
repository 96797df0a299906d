/*
 * Shows three tone pages in a tabbed ViewPager and lets two text toggles switch every page between
 * two data sets at once. onViewCreated builds the three child fragments, passes them to
 * FiftyToneBookAdapter through the child fragment manager, and links the TabLayout to the pager.
 * The fragments are kept in fields so the click listeners reach the same instances the pager
 * shows: the first toggle calls changeData on each and the second calls changeData1. Views come
 * from the xUtils field annotations.
 */
package com.dormerel.examinationjapanese.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.FiftyToneBookAdapter;
import com.dormerel.examinationjapanese.base.BaseFragment;
import com.dormerel.examinationjapanese.fragment.fiftytonebook.ToneOneFragment;
import com.dormerel.examinationjapanese.fragment.fiftytonebook.ToneThreeFragment;
import com.dormerel.examinationjapanese.fragment.fiftytonebook.ToneTwoFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_three)
public class FragmentHome extends BaseFragment {
    @ViewInject(R.id.viewPager_tone)
    private ViewPager viewPager;
    @ViewInject(R.id.tabLayout_tone)
    private TabLayout tabLayout;
    @ViewInject(R.id.tv_fifty_tone_ping)
    private TextView tv_ping;
    @ViewInject(R.id.tv_fifty_tone_pian)
    private TextView tv_pian;
    /**
     * Held as fields rather than locals so the click listeners act on the exact instances given to
     * the adapter.
     */
    private ToneOneFragment toneOneFragment;
    private ToneTwoFragment toneTwoFragment;
    private ToneThreeFragment toneThreeFragment;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toneOneFragment = new ToneOneFragment();
        toneTwoFragment = new ToneTwoFragment();
        toneThreeFragment = new ToneThreeFragment();
        // Insertion order fixes the page order and, through setupWithViewPager, the tab order.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(toneOneFragment);
        fragmentList.add(toneTwoFragment);
        fragmentList.add(toneThreeFragment);
        FiftyToneBookAdapter fiftyToneBookAdapter = new FiftyToneBookAdapter(getChildFragmentManager(), fragmentList, getActivity());
        // With three pages, a limit of 3 keeps every page retained off screen, so the toggles
        // below call into fragments whose views have not been destroyed.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fiftyToneBookAdapter);
        // Unselected tabs get black text and the selected tab gets the light blue parsed from the
        // hex string.
        tabLayout.setTabTextColors(Color.BLACK, Color.parseColor("#7cb5ea"));
        tabLayout.setupWithViewPager(viewPager);

        // Highlights the first toggle with main-color text and its selected background, dims the
        // second, then switches all three pages with changeData.
        tv_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_ping.setTextColor(getResources().getColor(R.color.color_main));
                tv_pian.setTextColor(getResources().getColor(R.color.white));
                tv_ping.setBackgroundResource(R.drawable.fifty_ping_s);
                tv_pian.setBackgroundResource(R.drawable.fifty_pian);
                toneOneFragment.changeData();
                toneTwoFragment.changeData();
                toneThreeFragment.changeData();
            }
        });
        // Mirror image of the first toggle: highlights the second one and calls changeData1 on
        // every page.
        tv_pian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_ping.setTextColor(getResources().getColor(R.color.white));
                tv_pian.setTextColor(getResources().getColor(R.color.color_main));
                tv_ping.setBackgroundResource(R.drawable.fifty_ping);
                tv_pian.setBackgroundResource(R.drawable.fifty_pian_s);
                toneOneFragment.changeData1();
                toneTwoFragment.changeData1();
                toneThreeFragment.changeData1();
            }
        });
    }

}
