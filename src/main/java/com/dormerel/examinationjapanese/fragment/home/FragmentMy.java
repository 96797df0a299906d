/*
 * Sets up the My tab. Once the view exists it binds the test-level and about rows to their
 * activities, and on each resume it calls Refresh, but only while an activity is attached.
 */
package com.dormerel.examinationjapanese.fragment.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.TestLevelActivity;
import com.dormerel.examinationjapanese.activity.about.AboutActivity;
import com.dormerel.examinationjapanese.base.BaseFragment;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_my)
public class FragmentMy extends BaseFragment {

    //Fragment My页布局
	@ViewInject(R.id.rl_my_test_level)
	private RelativeLayout rl_test_level;
	@ViewInject(R.id.rl_my_aboutUs)
	private RelativeLayout rl_abouts;

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached only while the fragment still has an activity; otherwise the rows
		// get no click handling.
		if(getActivity() != null){
			initView();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	public void onResume(){
		super.onResume();
		if(getActivity() != null) {
			Refresh();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private void Refresh(){

	}

	/**
	 * Both rows use NoDoubleClickListener, and each tap starts its activity from this fragment.
	 */
	private void initView() {
		rl_test_level.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Intent intent = new Intent(getActivity(), TestLevelActivity.class);
				startActivity(intent);
			}
		});

		rl_abouts.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
			}
		});
	}


}
