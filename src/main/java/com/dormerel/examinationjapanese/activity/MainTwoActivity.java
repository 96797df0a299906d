/*
 * Hosts four tab fragments under a bottom navigation bar and switches between them by hiding and
 * showing instead of replacing. initView builds the fragments once into an index-ordered array,
 * attaches only the first, and registers the navigation listener. Each selection calls
 * switchFragment with the current and target indexes, then records the target in CurrentFragment.
 * The back key is intercepted, so it closes the activity only when pressed twice within two
 * seconds.
 */
package com.dormerel.examinationjapanese.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.fragment.CircleFragment;
import com.dormerel.examinationjapanese.fragment.FragmentClassmate;
import com.dormerel.examinationjapanese.fragment.home.FragmentHome;
import com.dormerel.examinationjapanese.fragment.FragmentOpen;
import com.dormerel.examinationjapanese.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_two)
public class MainTwoActivity extends BaseActivity {

    @ViewInject(R.id.navigation)
    private BottomNavigationView navigation;
    /**
     * Indexes 0 to 3 hold the home, open, class and circle fragments, matching the numbers the
     * navigation listener uses; initFragment fills it, so it is null until initView runs.
     */
    private Fragment[] fragmentArray;
    /**
     * Index of the fragment now shown. It starts at 0 because initFragment shows the home fragment
     * first, and it must be kept in step with every switchFragment call.
     */
    private int CurrentFragment = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; because it starts
     * at 0, the first press always shows the prompt.
     */
    private long exitTime = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                ToastUtil.showShortToast("网络不稳定");
            } else if (msg.what == 909) {

                ToastUtil.showShortToast("服务器错误");
            }
        }
    };
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case skips the transaction when its tab is already showing, so reselecting a
            // tab does not hide and reshow its fragment. Returning true marks the item as
            // selected, while an unknown id returns false and leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (CurrentFragment != 0) {
                        switchFragment(CurrentFragment, 0);
                        CurrentFragment = 0;
                    }

                    return true;
                case R.id.navigation_open:
                    if (CurrentFragment != 1) {
                        switchFragment(CurrentFragment, 1);
                        CurrentFragment = 1;
                    }
                    return true;
                case R.id.navigation_class:
                    if (CurrentFragment != 2) {
                        switchFragment(CurrentFragment, 2);
                        CurrentFragment = 2;
                    }
                    return true;
                case R.id.navigation_circle:
                    if (CurrentFragment != 3) {
                        switchFragment(CurrentFragment, 3);
                        CurrentFragment = 3;
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Hides the outgoing fragment, adds the incoming one to the container the first time it is
     * shown, then shows it, so each fragment keeps its views and state while hidden.
     * commitAllowingStateLoss lets the switch go through even after the activity state has been
     * saved, but the change is then not recorded in that saved state.
     */
    private void switchFragment(int CurrentPosition, int NextShowPosition) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction =
                fm.beginTransaction();
        transaction.hide(fragmentArray[CurrentPosition]);
        if (!fragmentArray[NextShowPosition].isAdded()) {
            transaction.add(R.id.fragment_content, fragmentArray[NextShowPosition]);
        }
        transaction.show(fragmentArray[NextShowPosition]).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so the default back handling there is
        // skipped and exit decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Example: a first press at 10000 ms is more than 2000 ms after exitTime 0, so it shows
        // the prompt and stores 10000. A second press at 11500 ms is only 1500 ms later and closes
        // the app, while a press at 13000 ms would prompt again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShortToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // finish closes this activity, and System.exit(0) then ends the whole process.
            System.exit(0);
        }
    }

    @Override
    public void initView() {
        // initFragment must run first because it fills fragmentArray, which the listener
        // registered next indexes into.
        initFragment();
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list makes the bar draw the menu icons in their own colors instead of
        // tinting them.
        navigation.setItemIconTintList(null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void initData() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_main_two;
    }

    private void initFragment() {
        Fragment FragmentHome = new FragmentHome();
        Fragment FragmentOther1 = new FragmentOpen();
        Fragment FragmentOther2 = new FragmentClassmate();
        Fragment FragmentOther3 = new CircleFragment();
        // Only the home fragment is added now; switchFragment adds each of the others the first
        // time it is selected.
        fragmentArray = new Fragment[]{FragmentHome, FragmentOther1, FragmentOther2, FragmentOther3};

        // 初始显示首页
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content, FragmentHome)
                .show(FragmentHome)
                .commit();
    }
}
