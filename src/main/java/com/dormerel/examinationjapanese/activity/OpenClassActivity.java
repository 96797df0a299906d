/*
 * Shows the detail of one open class and lets the user reserve it. initData reads the room id and
 * a start time from the launching intent and posts the user id and room id as a JSON string under
 * the key param. On success it fills the course list with the returned detail images and sets the
 * reserve button from the is-reserve flag. Clicking the button posts a reservation for the same
 * room and, on success, switches the button to a disabled gray reserved state.
 */
package com.dormerel.examinationjapanese.activity;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dormerel.examinationjapanese.Constant;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.find.openclass.OpenClassAdapter;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.model.OpenClassDetailBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import com.dormerel.examinationjapanese.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class OpenClassActivity extends BaseActivity {
    @ViewInject(R.id.rl_pay)
    private Button rlPay;
    @ViewInject(R.id.iv_lesson_back)
    private ImageView ivBack;
    @ViewInject(R.id.lv_course)
    private RecyclerView lv_course;
    private int from = 0;
    /**
     * Room id kept from initData so the reservation click sends the same room the detail request
     * used; it stays empty until initData runs.
     */
    private String roomId1 = "";
    /**
     * Holds the intent's startTime value multiplied by 1000.
     */
    private java.lang.Long startTime = 0L;
    private String uid = "";

    @Override
    public void initView() {
        // The user id read here is used both by the reservation click and by initData's detail
        // request, so it must be set before either of them runs.
        uid = SharedPreferencesUtils.getUid(this);
        // from：来源页面
        from = getIntent().getIntExtra("from", 0);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device brand is sent as the model, alongside the fixed platform category,
                // with the user id doubling as the alias.
                String model = Build.BRAND;
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("uid", uid);
                map1.put("room_id", roomId1);
                map1.put("alias", uid);
                map1.put("phone_category", "android");
                map1.put("model", model);
                map1.put("a_category", "Android");
                map1.put("a_content", "预约公开课");
                // On success the button is disabled and grayed, so the same class cannot be
                // reserved twice from this screen.
                OkHttpManager.getInstance().postRequest(Constant.url2 + "live/user_reserve_live_lesson", new LoadCallBack<String>(OpenClassActivity.this
                ) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        ToastUtil.showShortToast("预约成功");
                        rlPay.setText("已成功预约");
                        rlPay.setBackgroundResource(R.drawable.btn_open_class_left_gray);
                        rlPay.setClickable(false);
                    }

                    @Override
                    protected void onError(Call call, int code, Exception e) {

                    }
                }, map1, OpenClassActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        String roomId = getIntent().getStringExtra("room_id");
        // Multiplying by the long 1000L makes the product a long, so a large int such as 3,000,000
        // becomes 3,000,000,000 instead of overflowing the int range.
        startTime = getIntent().getIntExtra("startTime", 0) * 1000L;
        roomId1 = roomId;
        JSONObject json = new JSONObject();
        Map<String, String> map = new HashMap<String, String>();
        try {
            json.put("uid", uid);
            json.put("room_id", roomId);
            json.put("timer", 111111);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object is sent as one form field named param, not as separate fields.
        map.put("param", json.toString());
        OkHttpManager.getInstance().postRequest(Constant.postGetLiveDetailById, new LoadCallBack<OpenClassDetailBean>(this
        ) {
            @Override
            protected void onSuccess(Call call, Response response, OpenClassDetailBean s) {
                OpenClassAdapter adapter = new OpenClassAdapter(OpenClassActivity.this, s.getRv().getDetail_image_data());
                lv_course.setAdapter(adapter);
                // A flag of exactly Y shows the reserved, disabled state, and any other value
                // re-enables the button, so the button follows the server's answer each time the
                // detail loads.
                if (s.getRv().getIs_reserve().equals("Y")) {
                    rlPay.setText("已成功预约");
                    rlPay.setClickable(false);
                    rlPay.setBackgroundResource(R.drawable.btn_open_class_left_gray);

                } else {
                    rlPay.setText("立即预约");
                    rlPay.setClickable(true);
                    rlPay.setBackgroundResource(R.drawable.btn_open_class_left);

                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {

            }
        }, map, OpenClassActivity.this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_open_class;
    }
}
