/*
 * Shows the course whose details are stored in shared preferences, with its price, and pays for it
 * through the Alipay SDK in two server round trips. The pay button posts the order as JSON with
 * type 1. A non-empty order string in the reply goes to PayTask, and the payment result map
 * reaches mHandler as message 1. On a successful status, mHandler posts the same order again with
 * type 2, and the reply's rc decides which toast handler shows. onDestroy resets the order fields
 * in preferences.
 */
package com.dormerel.examinationjapanese.activity.classmate;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.alipay.PayResult;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.model.PayBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程确认支付页面
 * */
public class PayCourseActivity extends AppCompatActivity {
    private RelativeLayout rl_ali;
    private ImageView iv_ali;
    private Button btn_pay;
    /**
     * Selected payment method: 1 is the Alipay row. It is the only value the pay button acts on,
     * and it is the value set when that row is tapped.
     */
    private int pay = 1;
    private TextView tv_pay_courseName,tv_pay_coursePrice,tv_deal_price;
    /**
     * Message code for the payment result; it must equal the msg.what of 1 sent after payV2 so
     * that mHandler reads the result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String Tag = "PayCourseActivity";
    /**
     * Sent unchanged as the cid field in both the type 1 and the type 2 request.
     */
    private String couponId = ""; // 优惠券ID，默认为空
    /**
     * Formats prices with at least one integer digit and exactly two decimals for the server: 19.9
     * becomes "19.90" and 0.5 becomes "0.50".
     */
    private DecimalFormat dfPrice = new DecimalFormat("######0.00");
    @Override
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_course);
        rl_ali = findViewById(R.id.rl_pay_ali);
        iv_ali = findViewById(R.id.iv_pay_ali);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_pay_courseName = findViewById(R.id.tv_pay_courseName);
        tv_pay_coursePrice = findViewById(R.id.tv_pay_coursePrice);
        tv_deal_price = findViewById(R.id.tv_pay_deal_price);
        // Order id, course name and price are read from shared preferences once, at creation, and
        // captured by the pay click listener; onDestroy resets these same keys.
        final String oid = SharedPreferencesUtils.getOid(this);
        final String courseName = SharedPreferencesUtils.getCourseName(this);

        final int coursePrice = SharedPreferencesUtils.getCourseDPrice(this) ;

        tv_pay_courseName.setText(courseName);
        // The stored price is an integer in hundredths: 1990 gives 19.9, which is shown as "19.9"
        // and "RMB 19.9" and sent as "19.90", while 2000 is shown as "20.0".
        final double price = (double)coursePrice / 100.0;
        String show_price = "RMB " + price ;
        tv_pay_coursePrice.setText(""+price);
        tv_deal_price.setText(show_price);
        rl_ali.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Tapping the Alipay row marks it selected by loading the selected-payment image
                // through Glide, then records the choice.
                Glide.with(PayCourseActivity.this).load(R.mipmap.btn_seleted_payment).into(iv_ali);
                pay = 1;
            }
        });
        btn_pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only the Alipay choice starts a request; any other value of pay makes the click
                // do nothing.
                if (pay == 1) {
                Map<String, String> params = new HashMap<>();
                final JSONObject json = new JSONObject();
                String uid = SharedPreferencesUtils.getUid(PayCourseActivity.this);
                // uid and lid are read at click time rather than at creation, so values stored
                // after onCreate are the ones sent.
                int lid = SharedPreferencesUtils.getLid(PayCourseActivity.this);
                try {
                    json.put("uid", uid);
                    json.put("lid", lid);
                    json.put("price", dfPrice.format(price));
                    json.put("title", courseName);
                    json.put("oid", oid);
                    json.put("cid", couponId);
                    // Type 1 asks for the order string that PayTask needs; the same endpoint is
                    // called with type 2 once payment succeeds.
                    json.put("type", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("data", json.toString());
                Log.d("dscxsdasd", json.toString());
                OkHttpManager.getInstance().postRequest("http://www.course-shop.example/pay/alipayorder.php", new LoadCallBack<PayBean>(PayCourseActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, PayBean s) {
                        // The rv field carries the order string. A null or empty value becomes
                        // message 9, which re-enables the button and shows a failure toast.
                        final String help = s.getRv();
                        if (help == null || help.equals("")) {
                            Message msg = new Message();
                            msg.what = 9;
                            mHandler.sendMessage(msg);
                        } else {
                            PayTask alipay = new PayTask(PayCourseActivity.this);
                            // payV2 waits for the payment flow to end and returns its result as a
                            // map, which mHandler wraps in a PayResult.
                            Map<String, String> result = alipay.payV2(help, true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            // A what of 1 equals SDK_PAY_FLAG, so the result lands in the
                            // payment-result case.
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {

                    }
                }, params);
                }
            }
        });
    }
    /**
     * Handles the payment result and the missing-order-string signal sent from the pay callback,
     * updating the button and the toasts on this handler's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    final PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The button is re-enabled first so that a non-success result leaves it usable
                    // for another attempt; a success disables it again below.
                    btn_pay.setEnabled(true);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        /**
                         * 支付成功 通知服务端
                         * */
                        btn_pay.setEnabled(false);
                        // The order fields are reread from preferences because onCreate's locals
                        // are not visible here. The payload repeats the first request without
                        // title and with type 2.
                        String oid = SharedPreferencesUtils.getOid(PayCourseActivity.this);
                        final int coursePrice = SharedPreferencesUtils.getCourseDPrice(PayCourseActivity.this) ;
                        //添加订单
                        final double price = (double)coursePrice / 100.0;
                        Map<String, String> params = new HashMap<>();
                        final JSONObject json = new JSONObject();
                        String uid = SharedPreferencesUtils.getUid(PayCourseActivity.this);
                        int lid = SharedPreferencesUtils.getLid(PayCourseActivity.this);
                        try {
                            json.put("uid", uid);
                            json.put("lid", lid);
                            json.put("price", dfPrice.format(price));
                            json.put("oid",oid);
                            json.put("cid",couponId);
                            json.put("type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("data", json.toString());
                          Log.d(Tag, json.toString() + "!!!!!!");
                        OkHttpManager.getInstance().postRequest("http://www.course-shop.example/pay/alipayorder.php", new LoadCallBack<PayBean>(PayCourseActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, PayBean s) {
                                int rc = s.getRc();
                                // rc 200 means the server accepted the paid order and becomes
                                // handler message 0; any other rc becomes message 1, the failure
                                // toast.
                                if (rc == 200) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {

                            }
                        },  params);
                    }else {
                        // Any other result status reaches handler message 1 and shows the failure
                        // toast.
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
                case 7:
                    finish();
                    break;
                case 9:
                    // 服务端未返回支付订单信息
                    btn_pay.setEnabled(true);
                    Toast.makeText(PayCourseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Shows the final outcome: 0 is the server-confirmed success, 9 is ignored, and every other
     * code, such as 1, shows the failure toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(PayCourseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    LayoutInflater.from(PayCourseActivity.this).inflate(R.layout.activity_pay_course, null);
                    break;
                case 9:
                    break;
                default://无效信息
                    Toast.makeText(PayCourseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    LayoutInflater.from(PayCourseActivity.this).inflate(R.layout.activity_pay_course, null);
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the order's id, name, both prices and lid in preferences when the screen is
        // destroyed, so a later read of these keys gets empty or zero values instead of this
        // order.
        SharedPreferencesUtils.saveOid(PayCourseActivity.this,"");
        SharedPreferencesUtils.saveCourseName(PayCourseActivity.this,"");
        SharedPreferencesUtils.saveCourseDPrice(PayCourseActivity.this,0);
        SharedPreferencesUtils.saveCourseOPrice(PayCourseActivity.this,0);
        SharedPreferencesUtils.saveLid(PayCourseActivity.this,0);
    }
    }
