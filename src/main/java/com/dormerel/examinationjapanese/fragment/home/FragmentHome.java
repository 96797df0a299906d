/*
 * Drives the home tab. On each resume and on each pull-to-refresh it reads the user id from shared
 * preferences, fetches the study plan over HTTP, and passes the parsed PlanBean to a Handler. The
 * Handler fills in the current word book's name, daily count, days left and progress. initView
 * wires each entry view to one of three things: an activity, a showTipPopWindow popup, or a
 * storage-permission check that must pass before the activity opens. The permission request, the
 * settings dialog and the app-settings screen form a loop that onRequestPermissionsResult and
 * onActivityResult close.
 */
package com.dormerel.examinationjapanese.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.Constant;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.clock.ClockWordActivity;
import com.dormerel.examinationjapanese.activity.fifty.FiftyToneActivity;
import com.dormerel.examinationjapanese.activity.oral.OralActivity;
import com.dormerel.examinationjapanese.activity.review.HomeReviewActivity;
import com.dormerel.examinationjapanese.activity.strengthen.NewStrengthenActivity;
import com.dormerel.examinationjapanese.activity.NewUpdateActivity;
import com.dormerel.examinationjapanese.activity.wordbook.UpWordBookActivity;
import com.dormerel.examinationjapanese.activity.wordbook.UpWordBookTwoActivity;
import com.dormerel.examinationjapanese.base.BaseFragment;
import com.dormerel.examinationjapanese.activity.video.VideoGkActivity;
import com.dormerel.examinationjapanese.model.PlanBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import com.dormerel.examinationjapanese.util.ToastUtil;
import com.dormerel.examinationjapanese.view.VerticalScrollView;
import com.dormerel.examinationjapanese.view.VerticalSwipeRefreshLayout;
import com.dormerel.examinationjapanese.view.popwindows.showTipPopWindow;
import com.tencent.open.utils.Global;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_page)
public class FragmentHome extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    //FragmentHome页控件
    @ViewInject(R.id.btn_home_start)
    private Button btn_go;
    @ViewInject(R.id.nsv_home)
    private VerticalScrollView nestedScrollView;
    @ViewInject(R.id.sl_home)
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Injected from the same id as btn_go, so both fields point at one button. The label the
     * handler writes through btn_go appears on the button whose click is wired through btn_start.
     */
    @ViewInject(R.id.btn_home_start)
    private Button btn_start;
    @ViewInject(R.id.btn_home_review)
    private Button btn_review;
    @ViewInject(R.id.fl_home_early_reading)
    private FrameLayout fl_early_reading;
    @ViewInject(R.id.rl_small_class_study)
    private RelativeLayout rl_small_class;
    @ViewInject(R.id.rl_home_all)
    private RelativeLayout rl_all;
    @ViewInject(R.id.rl_home_appointment)
    private RelativeLayout rl_order;
    @ViewInject(R.id.tv_fifty_tone)
    private TextView tv_fifty_tone;
    @ViewInject(R.id.iv_home_go_fifty)
    private ImageView iv_go_fifty;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_word_number;
    @ViewInject(R.id.tv_frag_home_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_frag_home_book_name)
    private TextView tv_book_name;
    @ViewInject(R.id.progressBar_home)
    private ProgressBar progressBar;
    @ViewInject(R.id.tv_progress_home)
    private TextView tv_progress;
    @ViewInject(R.id.tv_word_book)
    private TextView tv_word_book;
    @ViewInject(R.id.tv_at_eight_thirty)
    private TextView tv_at_eight_thirty;
    @ViewInject(R.id.tv_clock_word)
    private TextView tv_clock_word;
    @ViewInject(R.id.tv_pass_through)
    private TextView tv_training;
    @ViewInject(R.id.tv_brilliant_video)
    private TextView tv_brilliant_video;
    @ViewInject(R.id.tv_talk)
    private TextView tv_talk;
    @ViewInject(R.id.btn_home_card)
    private Button btn_home_card;

    @ViewInject(R.id.btn_home_word_book)
    private Button btn_home_word_book;
    @ViewInject(R.id.tv_home_frag_title1)
    private TextView tv_frag_title1;
    @ViewInject(R.id.iv_home_frag_today)
    private ImageView iv_home_frag_today;
    @ViewInject(R.id.tv_card_study)
    private TextView tv_card_study;
    /**
     * Written by the network callback in requestData and read by handler once message 0 arrives;
     * it stays null until the first successful response.
     */
    private PlanBean planBean;
    /**
     * Read from preferences at the start of each requestData. The bid the handler saves afterwards
     * reaches this field only on the next request, and btn_start looks up completion with this
     * field.
     */
    private String bid;
    private String uid;
    /**
     * Kept so onActivityResult can dismiss the settings prompt once the permission is granted.
     */
    private AlertDialog dialog;
    /**
     * Only index 0 is ever checked, and the whole array is what requestPermissions receives.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private showTipPopWindow popWindow;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onResume(){
        super.onResume();
        if(getActivity() != null){
            requestData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void requestData(){
        // requireNonNull throws if the fragment has lost its activity between the caller's check
        // and here.
        bid = SharedPreferencesUtils.getSBid(Objects.requireNonNull(getActivity()));
        uid = SharedPreferencesUtils.getUid(Objects.requireNonNull(getActivity()));

        // The URL is the planning constant with the uid appended. A parsed PlanBean is passed on,
        // and a failure leaves the screen unchanged because onError has no body.
        OkHttpManager.getInstance().getRequest(Constant.getPlanningUrl + uid, new LoadCallBack<PlanBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, PlanBean bean) {
                planBean = bean;
                // The view update goes through handler instead of running here, so it happens on
                // the looper that handler is bound to.
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        },getActivity());

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage (Message msg){
            super.handleMessage(msg);
            // getActivity is checked because the response can arrive after the fragment is
            // detached.
            if(msg.what == 0 && getActivity() != null){
                if(planBean.getRc()== 200){
                    // Only the first entry with isset 1 is shown, since the loop breaks after it.
                    // If no entry has it, the views keep their previous text.
                    for(int i = 0; i < planBean.getRv().size(); i++){
                        if(planBean.getRv().get(i).getIsset() == 1){
                            String name = planBean.getRv().get(i).getName();
                            int num = planBean.getRv().get(i).getCount();
                            int numAll = planBean.getRv().get(i).getWords();
                            int progress = planBean.getRv().get(i).getCheckCount();
                            // Integer division truncates toward zero. With numAll 1000, progress
                            // 250 and num 50, this gives 750/50 = 15 days. With progress 1020 it
                            // gives -20/50 = 0. Only when progress exceeds numAll by at least num,
                            // e.g. -60/50 = -1, does the branch below show 0.
                            int day = (numAll-progress)/num;
                            tv_book_name.setText(name);
                            tv_word_number.setText(""+num);
                            if(day < 0){
                                tv_day.setText("0");
                            } else {
                                tv_day.setText(""+day);
                            }

                            // Multiplying before dividing keeps a whole percentage: 333 of 1000
                            // gives 33300/1000 = 33.
                            int progress1 = (progress *100)/numAll;
                            progressBar.setProgress(progress1);
                            tv_progress.setText(progress+"/"+numAll);
                            int x = planBean.getRv().get(i).getIscomplete();
                            // Both branches set the same color; only the label differs, and it
                            // offers the daily count again once the day's words are complete.
                            if(x == 1){//complete
                                btn_go.setText("再来" + num + "个");
                                btn_go.setTextColor(Color.parseColor("#00acc2"));
                            } else {
                                btn_go.setText("开始背单词");
                                btn_go.setTextColor(Color.parseColor("#00acc2"));
                            }
                            // Saving the shown book's bid makes it the value the next requestData
                            // reads into the bid field.
                            SharedPreferencesUtils.SaveBid(Objects.requireNonNull(getActivity()), planBean.getRv().get(i).getBid());
                            break;
                        }
                    }
                } else {
                    // Any rc other than 200 produces a server-error toast and leaves the views
                    // untouched.
                    ToastUtil.showShortToast("服务器错误");
                }


            }
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listener and refresh setup is skipped entirely when no activity is attached.
        if(getActivity() != null){
            initView();
            initData();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initData(){
        // Only caches uid; requestData reads it again before each fetch.
        uid = SharedPreferencesUtils.getUid(Objects.requireNonNull(getActivity()));

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initView(){

        swipeRefreshLayout.setScrollUpChild(nestedScrollView);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light);
        // Pull gestures are handled by this fragment's onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        tv_fifty_tone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // Tapping without the storage permission only starts the request. After granting
                // it, the user has to tap again to open the activity.
                int i = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permissions[0]);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    startRequestPermission();
                } else {
                    Intent intent = new Intent(getActivity(), FiftyToneActivity.class);
                    startActivity(intent);
                }
            }
        });

        iv_go_fifty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                int i = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permissions[0]);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    startRequestPermission();
                } else {
                    Intent intent = new Intent(getActivity(), FiftyToneActivity.class);
                    startActivity(intent);
                }
            }
        });

        tv_word_book.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A new popup is created on each tap and replaces the previous reference in
                // popWindow. Every entry not linked to an activity shows this same tip popup.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        tv_card_study.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), ClockWordActivity.class);
                startActivity(intent);
            }
        });

        tv_brilliant_video.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), OralActivity.class);
                startActivity(intent);
            }
        });

        btn_start.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                // Completion is looked up for the bid field, which holds the value read by the
                // last requestData.
                Boolean isComplete = SharedPreferencesUtils.getIsCompleteWords(Objects.requireNonNull(getActivity()), bid);
                if(isComplete){
                    Intent intent = new Intent(getActivity(), NewStrengthenActivity.class);
                    startActivity(intent);
                } else {
                    // Resets wordsNum to 0 in the words preferences before NewUpdateActivity
                    // opens. apply updates the in-memory value at once and writes to disk
                    // asynchronously.
                    SharedPreferences sp3 = getActivity().getSharedPreferences("words", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp3.edit();
                    editor.putInt("wordsNum", 0);
                    editor.apply();
                    Intent intent = new Intent(getActivity(), NewUpdateActivity.class);
                    startActivity(intent);
                }
            }
        });

        btn_review.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), HomeReviewActivity.class);
                startActivity(intent);
            }
        });

        fl_early_reading.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        rl_small_class.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        // This entry uses a plain View.OnClickListener instead of a NoDoubleClickListener.
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });

        tv_at_eight_thirty.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                int i = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permissions[0]);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    startRequestPermission();
                } else {
                    // Stores 0 through setVideo before the video activity opens, and only on the
                    // path where the permission is already held.
                    SharedPreferencesUtils.setVideo(Objects.requireNonNull(getActivity()), 0);
                    Intent intent = new Intent(getActivity(), VideoGkActivity.class);
                    startActivity(intent);
                }
            }
        });

        tv_clock_word.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        tv_training.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        rl_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        tv_talk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        btn_home_card.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        btn_home_word_book.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The word-book button opens UpWordBookActivity, while the title text and the
                // today image below both open UpWordBookTwoActivity.
                Intent intent = new Intent(getActivity(), UpWordBookActivity.class);
                startActivity(intent);
            }
        });
        tv_frag_title1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), UpWordBookTwoActivity.class);
                startActivity(intent);
            }
        });
        iv_home_frag_today.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), UpWordBookTwoActivity.class);
                startActivity(intent);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startRequestPermission() {
        // 321 is the request code that onRequestPermissionsResult matches. Calling the fragment's
        // own requestPermissions delivers the result to this fragment.
        requestPermissions(permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 321) {
            // If the permission is denied and the system would no longer show a rationale, the
            // user is sent to the settings dialog. A denial while a rationale can still be shown
            // does nothing further.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    // 提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSetting();
                }
            } else {
                ToastUtil.showShortToast("权限获取成功");
            }
        }

    }


    private void showDialogTipUserGoToAppSetting() {

        // Non-cancelable, so only its two buttons close it, and the negative button just dismisses
        // it.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许今川日语使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets the details screen for the package name returned by Global.getPackageName.
        Uri uri = Uri.fromParts("package", Global.getPackageName(), null);
        intent.setData(uri);
        // onActivityResult matches 123 to re-check the permission when the user returns from
        // settings.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {

            int i = ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permissions[0]);
            // A permission that is still denied brings the dialog back, so the prompt repeats
            // until the user grants it or taps cancel.
            if (i != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserGoToAppSetting();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showShortToast("权限获取成功");
            }
        }
    }

    @Override
    public void onRefresh() {
        // The one-second delay keeps the spinner visible. The spinner is hidden right after
        // requestData sends the request, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(getActivity() != null){
                    requestData();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        },1000);

    }
}
