/*
 * 日语口语: everyday phrases (Chinese and Japanese) from the asset oral.json, read into OralBean.
 * Tapping a row highlights it: the adapter sends the row as the handler message's what.
 */
package com.dormerel.examinationjapanese.activity.oral;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.find.orallanguage.OralLanguageAdapter;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.model.OralBean;
import com.dormerel.examinationjapanese.util.ToastUtil;
import com.dormerel.examinationjapanese.util.Until;
import com.google.gson.Gson;

import org.xutils.view.annotation.ViewInject;

public class OralActivity extends BaseActivity {

    @ViewInject(R.id.tv_oral_back)
    private TextView tv_back;
    @ViewInject(R.id.lv_oral)
    private ListView listView;

    private OralLanguageAdapter adapter;

    /**
     * Receives the tapped row index as msg.what and passes it to Change. The null check means a
     * message that arrives before initData has built the adapter is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (adapter != null) {
                adapter.Change(msg.what);
            }
        }
    };

    @Override
    public void initView() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        OralBean bean;
        try {
            // A failure to read the asset or to parse its JSON becomes null. The single check
            // below then covers a missing file, bad JSON and an absent list field.
            bean = new Gson().fromJson(Until.getJson(this, "oral.json"), OralBean.class);
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null || bean.getList() == null) {
            ToastUtil.showShortToast("口语内容读取失败");
            // On failure the list gets no adapter and stays empty.
            return;
        }
        // The handler is given to the adapter so that taps come back here as messages.
        adapter = new OralLanguageAdapter(this, bean, handler);
        listView.setAdapter(adapter);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_oral;
    }
}
