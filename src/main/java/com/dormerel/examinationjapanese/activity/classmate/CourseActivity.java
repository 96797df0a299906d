/*
 * Shows a course's price and lesson list, and gives the buyer ways to reach the seller or go on to
 * purchase. onCreate formats the prices from preferences, then starts two requests: lesson details
 * for the stored lid, whose result reaches `handler` as message 1, and contact data, which is
 * saved to preferences. The contact popup opened from rl_course reads those saved values to dial a
 * number, open a chat link or copy an id and launch another app. rl_pay hands over to
 * BuyCourseActivity and closes this screen.
 */
package com.dormerel.examinationjapanese.activity.classmate;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.CourseAdapter;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.model.ContactBean;
import com.dormerel.examinationjapanese.model.CourseDetailBean;
import com.dormerel.examinationjapanese.model.CourseListBean;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import com.dormerel.examinationjapanese.view.ClassSharePopWindow;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CourseActivity extends AppCompatActivity {
    private ListView lv_course;
    private CourseAdapter adapter;
    private TextView tv_price_now,tv_price_before;
    /**
     * Filled from the "relClass" extra as a serialized CourseListBean.RvBean.
     */
    private CourseListBean.RvBean rlClass;
    private RelativeLayout rl_course,rl_pay;
    private ClassSharePopWindow mPopwindow;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        lv_course = findViewById(R.id.lv_course);
        tv_price_now = findViewById(R.id.tv_price_now);
        tv_price_before = findViewById(R.id.tv_price_before);
        rl_course = findViewById(R.id.rl_course);
        rl_pay = findViewById(R.id.rl_pay);
        // Strikes through the earlier price so it reads as crossed out next to the current one.
        tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Intent it = getIntent();
        rlClass = (CourseListBean.RvBean) getIntent().getSerializableExtra("relClass");
        // Prices are ints divided by 100 for display, so 1990 shows as 19.9 and 2000 as 20.
        int oldPrice = SharedPreferencesUtils.getCourseOPrice(this);
        int Dprice = SharedPreferencesUtils.getCourseDPrice(this);
        if (Dprice < oldPrice) {
            tv_price_before.setVisibility(View.VISIBLE);
            tv_price_before.setText("原价￥ "+(oldPrice % 100 == 0 ? String.valueOf(oldPrice/100) : String.valueOf((double)oldPrice/100))+"元");
            // Reuses oldPrice as the price to display, so the code below prints the discounted
            // price when there is a discount and the original price otherwise.
            oldPrice = Dprice;
        } else {
            tv_price_before.setVisibility(View.GONE);
        }
        // Whole amounts print without a decimal part; any other amount prints as a double, such as
        // 12.5.
        if (oldPrice % 100 == 0) {
            tv_price_now.setText("￥ " + oldPrice/100+"元");
        } else {
            double  priceTwo = (double)oldPrice/100;
            tv_price_now.setText("￥ " + priceTwo+"元");
        }
        int lid = SharedPreferencesUtils.getLid(this);
        // Lesson info is fetched for the lid saved in preferences. The body is passed as a raw
        // string and parsed later in handleMessage.
        OkHttpManager.getInstance().getRequest("http://www.course-server.example/lesson/getLessonInfo.php?lid="+lid, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String bean) {
                // Packs the body into a Bundle under "Result", which handleMessage reads back for
                // `what` 1.
                Message message = Message.obtain();
                message.what = 1;
                Bundle bundleData = new Bundle();
                bundleData.putString("Result",bean);
                message.setData(bundleData);
                handler.sendMessage(message);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception exception) {
                Toast.makeText(CourseActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
        // Contact data is only stored here; the popup reads it back from preferences when an item
        // is tapped.
        OkHttpManager.getInstance().getRequest("http://www.course-server.example/more/contactInformation.php", new LoadCallBack<ContactBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, ContactBean contactBean) {
                SharedPreferencesUtils.setContactMobile(CourseActivity.this,contactBean.getRv().getMobile());
                SharedPreferencesUtils.setContactQQ(CourseActivity.this,contactBean.getRv().getQq());
                SharedPreferencesUtils.setContactWx(CourseActivity.this,contactBean.getRv().getWx());

            }


            @Override
            protected void onError(Call call, int statusCode, Exception exception) {
                // Message 909 reaches handleMessage but is dropped by its `what` check, so a
                // failed contact request changes nothing on screen.
                handler.sendEmptyMessage(909);
            }
        });
        rl_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and kept in mPopwindow, so itemsOnClick can
                // dismiss the one currently shown.
                mPopwindow = new ClassSharePopWindow(CourseActivity.this, itemsOnClick);
                mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        rl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves on to the purchase form and finishes this screen, so Back from the form
                // does not return here.
                Intent it = new Intent(CourseActivity.this,BuyCourseActivity.class);
                it.putExtra("titleName","");
                startActivity(it);
                finish();
            }
        });
    }
    /**
     * Bound to the main looper because it is created as a field during construction, so adapter
     * and ListView updates run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 只有课程详情的结果带有数据
            if (msg.what != 1) {
                return;
            }
            String data = msg.getData().getString("Result");
            Gson gson = new Gson();
            // Builds a new CourseAdapter from the rv list of the parsed details on each message 1,
            // replacing any earlier adapter.
            CourseDetailBean courseDetailBean = gson.fromJson(data,CourseDetailBean.class);
            adapter = new CourseAdapter(CourseActivity.this,courseDetailBean.getRv());
            lv_course.setAdapter(adapter);
        }
    };
    /**
     * Click handler shared by the popup items; it branches on the tapped view's id.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses the popup and calls backgroundAlpha with 1f (full opacity) before any
            // action, so the screen is restored even when a later step fails or leaves the app.
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(CourseActivity.this, 1f);

            switch (v.getId()) {
                case R.id.phone:
                    // Uses the contact values saved by the contact request, or by any earlier
                    // save, from preferences.
                    String mobile = SharedPreferencesUtils.getContactMobile(CourseActivity.this);
                    Log.d("cxzcsdadweqweq",mobile);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                    break;
                case R.id.qq:
                    String QQ = SharedPreferencesUtils.getContactQQ(CourseActivity.this);
                    Log.d("cxzcsdadweqweq",QQ);
                    // If nothing handles the mqqwpa scheme, startActivity throws, and the catch
                    // shows the install hint instead of crashing.
                    try {
                        String url="mqqwpa://im/chat?chat_type=wpa&uin="+QQ;//uin是发送过去的qq号码
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CourseActivity.this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.weixin:
                    String wx = SharedPreferencesUtils.getContactWx(CourseActivity.this);
                    if (isWeixinAvilible(CourseActivity.this)) {
                        // The id is copied first, so it can be pasted once the other app opens,
                        // since the launch below does not pass it.
                        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("微信", wx);
                        myClipboard.setPrimaryClip(myClip);
                        Toast.makeText(CourseActivity.this, "微信号已经复制", Toast.LENGTH_LONG).show();
                        Intent intentwx = new Intent();
                        // Launches that package's launcher activity directly. The package is
                        // confirmed installed by isWeixinAvilible before this runs.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intentwx.setAction(Intent.ACTION_MAIN);
                        intentwx.addCategory(Intent.CATEGORY_LAUNCHER);
                        intentwx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentwx.setComponent(cmp);
                        startActivity(intentwx);
                    } else {
                        Toast.makeText(CourseActivity.this, "您尚未安装微信", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

    };

    /**
     * Scans every installed package for the name "com.tencent.mm". Returns true on the first
     * match, and false when the list is null or has no match.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
