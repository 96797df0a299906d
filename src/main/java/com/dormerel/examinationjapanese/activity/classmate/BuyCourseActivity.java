/*
 * Collects contact details for a course purchase, checks them as the user types, and posts an
 * order to the server. The et_qq text and the agreement checkbox decide which of two look-alike
 * buttons is shown. Only btn_buy_next sends a request; btn_buy_next_two just explains what is
 * missing. On success the raw order response is stored in `order` and a message goes to `handler`,
 * which parses the order id, saves it to preferences, opens PayCourseActivity and closes this
 * screen.
 */
package com.dormerel.examinationjapanese.activity.classmate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.model.OidBean;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCourseActivity extends AppCompatActivity {
    private Button btn_buy_next,btn_buy_next_two;
    private CheckBox checkBox;
    private EditText et_qq;
    private EditText et_wx;
    private EditText et_mobile;
    private TextView tv_agreement;
    private LinearLayout ll_buy_one;
    /**
     * Raw response body from the order request. It is written in onSuccess before the handler
     * message is sent, so handleMessage always parses the latest response.
     */
    private String order;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_one);
        btn_buy_next = findViewById(R.id.btn_buy_next);
        checkBox = findViewById(R.id.cb_buy);
        et_qq = findViewById(R.id.et_buy_qq);
        btn_buy_next_two = findViewById(R.id.btn_buy_next_two);
        et_wx = findViewById(R.id.et_buy_wx);
        et_mobile = findViewById(R.id.et_buy_mobile);
        tv_agreement = findViewById(R.id.tv_agreement);
        ll_buy_one = findViewById(R.id.ll_buy_one);
        ll_buy_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Rechecks the button state on every edit, so the active button follows the current text
        // without waiting for a click.
        et_qq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String regex = "[1-9][0-9]{4,14}";//QQ号：5到15位数字，首位不为0
                // Shows btn_buy_next only when both the number matches and the box is ticked. For
                // example, "12345" with the box ticked shows it; "01234" fails the regex and shows
                // btn_buy_next_two instead.
                if (!(et_qq.getText().toString().matches(regex)) || !checkBox.isChecked()){
                    btn_buy_next_two.setVisibility(View.VISIBLE);
                    btn_buy_next.setVisibility(View.GONE);
                } else {
                    btn_buy_next.setVisibility(View.VISIBLE);
                    btn_buy_next_two.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs the same check as the text watcher, because ticking or unticking the box changes
        // the result without any text edit.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String regex = "[1-9][0-9]{4,14}";//QQ号：5到15位数字，首位不为0
                if (!(et_qq.getText().toString().matches(regex)) || !checkBox.isChecked()){
                    btn_buy_next_two.setVisibility(View.VISIBLE);
                    btn_buy_next.setVisibility(View.GONE);
                } else {
                    btn_buy_next.setVisibility(View.VISIBLE);
                    btn_buy_next_two.setVisibility(View.GONE);
                }
            }
        });
        // This button is visible only while a check fails. Clicking it reports the first failing
        // condition and sends nothing.
        btn_buy_next_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String regex = "[1-9][0-9]{4,14}";//QQ号：5到15位数字，首位不为0
                // The number is checked before the agreement, so with both wrong only the number
                // message is shown.
                if (!et_qq.getText().toString().matches(regex)){
                    Toast.makeText(BuyCourseActivity.this,"请填写正确的QQ号",Toast.LENGTH_SHORT).show();
                } else if (!checkBox.isChecked()){
                    Toast.makeText(BuyCourseActivity.this,"请先同意服务协议",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Only the checkbox is tested here; the number check relies on this button being visible
        // only after the watcher or checkbox listener has accepted the number.
        btn_buy_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkBox.isChecked()) {
                    // Blocks repeat taps while the request is in flight. It is re-enabled in
                    // onError or when the handler handles the result.
                    btn_buy_next.setClickable(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String,String> params = new HashMap<>();
                            JSONObject json = new JSONObject();
                            // Price, lid and uid come from shared preferences saved by earlier
                            // screens, not from this form.
                            int coursePrice = SharedPreferencesUtils.getCourseDPrice(BuyCourseActivity.this);
                            int lid = SharedPreferencesUtils.getLid(BuyCourseActivity.this);
                            String uid = SharedPreferencesUtils.getUid(BuyCourseActivity.this);
                            String qq = et_qq.getText().toString();
                            // Optional fields default to this placeholder text, so the server gets
                            // a value even when the field is empty.
                            String mobile = "未填写";
                            try {
                               if (et_mobile.length() > 0) mobile = et_mobile.getText().toString();
                            } catch (Exception e) {
                            }
                            String wx = "未填写";
                            try {
                                if (et_wx.length() > 0) wx = et_wx.getText().toString();
                            } catch (Exception e) {
                            }
                            // JSONObject.put only throws for invalid values such as NaN, so on
                            // failure the stack trace is printed and the request still goes out
                            // with whatever was added.
                            try {
                                json.put("uid",uid);
                                json.put("lid",lid);
                                json.put("price",coursePrice);
                                json.put("mobile",mobile);
                                json.put("wxid",wx);
                                json.put("qq",qq);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The whole JSON payload travels as one form parameter named "data".
                            params.put("data",json.toString());
                            // Posts to the order endpoint; the callback turns the response into a
                            // handler message or, on error, re-enables the button and shows a
                            // toast.
                            OkHttpManager.getInstance().postRequest("http://www.course-server.example/pay/order.php", new LoadCallBack<String>(BuyCourseActivity.this) {
                                @Override
                                protected void onSuccess(Call call, Response response, String s) {
                                    order = s;
                                    handler.sendEmptyMessage(3);
                                }

                                @Override
                                protected void onError(Call call, int statusCode, Exception exception) {
                                    btn_buy_next.setClickable(true);
                                    Toast.makeText(BuyCourseActivity.this,"网络不稳定",Toast.LENGTH_SHORT).show();
                                }
                            } , params);
                        }
                    }).start();

                } else {
                    Toast.makeText(BuyCourseActivity.this,"请先同意服务协议",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * its handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts on any message; only `what` 3 is sent, from the order callback.
            btn_buy_next.setClickable(true);
            Intent it = new Intent(BuyCourseActivity.this,PayCourseActivity.class);
            Gson gson = new Gson();
            // Parses the stored order JSON and saves the order id from its rv part, so the payment
            // screen can read it from preferences.
            OidBean od = gson.fromJson(order,OidBean.class);
            SharedPreferencesUtils.saveOid(BuyCourseActivity.this,od.getRv().getOid());
            startActivity(it);
            // Closes the form so that Back from the payment screen does not return to it.
            finish();
        }
    };
}
