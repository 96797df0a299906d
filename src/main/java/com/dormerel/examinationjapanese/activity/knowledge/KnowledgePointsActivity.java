/*
 * 知识点: a list of articles from the backend (ReciteWordsBean, newest first) shown through
 * XlistViewTrainingAdapter; a row opens the article page. The footer loads the next page older
 * than the last row (timer cursor, dir=push), as the find page does. AtEightThirtyActivity is the
 * same screen over another article type and adapter.
 */
package com.dormerel.examinationjapanese.activity.knowledge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.find.XlistViewTrainingAdapter;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.NetWorkUtils;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.ToastUtil;
import com.dormerel.examinationjapanese.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class KnowledgePointsActivity extends BaseActivity implements XListView.IXListViewListener {

    /** Article list endpoint; the type selects the column, timer/dir/num page as on the find page. */
    private static final String LIST_URL = "http://news.example/news/getNewsList.php?type=";

    /**
     * Home screen back control; it only finishes this screen.
     */
    @ViewInject(R.id.tv_article_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_article_title)
    private TextView tv_title;
    @ViewInject(R.id.xlv_article)
    private XListView xListView;

    /** First page; the adapter appends later pages into its list, so its last row is the cursor. */
    private ReciteWordsBean data;
    /**
     * Assigned only in createAdapter, so it stays null until the first page has been shown. append
     * reaches the list through this field, so a screen that overrides createAdapter must also
     * override append to match.
     */
    private XlistViewTrainingAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed request posts an empty message with what 0. Its bundle holds no Result, so
            // it skips both branches below and only stops the list indicators.
            String result = msg.getData().getString("Result");
            if (msg.what == 1) {
                // Each first-page answer replaces both the cursor source and the adapter, so the
                // list starts over from the newest articles.
                data = new Gson().fromJson(result, ReciteWordsBean.class);
                xListView.setAdapter(createAdapter(data.getRv()));
            } else if (msg.what == 2) {
                ReciteWordsBean page = new Gson().fromJson(result, ReciteWordsBean.class);
                // An empty or missing rv means there are no older articles than the cursor. The
                // list keeps its rows and only shows the toast.
                if (page.getRv() == null || page.getRv().isEmpty()) {
                    ToastUtil.showShortToast("没有更多了");
                } else {
                    append(page.getRv());
                }
            }
            // Runs after every message, including the error message, so neither the header nor the
            // footer stays in its loading state once an answer arrives.
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
    };

    /** Article type of this column. */
    protected int type() {
        // Column selector sent as the type parameter. A screen over another column returns its own
        // value here.
        return 1;
    }

    protected String title() {
        return "知识点";
    }

    protected BaseAdapter createAdapter(List<ReciteWordsBean.RvBean> list) {
        adapter = new XlistViewTrainingAdapter(this, list);
        return adapter;
    }

    protected void append(List<ReciteWordsBean.RvBean> list) {
        adapter.Add(list);
    }

    @Override
    public void initView() {
        tv_title.setText(title());
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xListView.setPullLoadEnable(true);
        // Only the footer is active. onRefresh still reloads the first page if the list ever calls
        // it.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }

    @Override
    public void initData() {
        // timer=0 with dir=pull asks for the newest 10 articles. The handler treats the answer as
        // message what 1.
        request(LIST_URL + type() + "&timer=0&dir=pull&num=10", 1);
    }

    private void request(String url, final int what) {
        // When the device is offline no message will reach the handler, so the indicators are
        // stopped here instead.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShortToast("当前网络不可用");
            xListView.stopRefresh();
            xListView.stopLoadMore();
            return;
        }
        // The callback posts the body to the handler with the what captured from the argument. One
        // callback shape therefore serves both the first page (1) and older pages (2).
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Message message = Message.obtain();
                message.what = what;
                Bundle bundle = new Bundle();
                bundle.putString("Result", s);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                handler.sendEmptyMessage(0);
            }
        }, this);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
        // Without a first page there is no last row to take a timer from, so paging stops here.
        if (data == null || data.getRv() == null || data.getRv().isEmpty()) {
            ToastUtil.showShortToast("没有更多了");
            xListView.stopLoadMore();
            return;
        }
        // The timer of the last row is the cursor. If that row's timer is 1500, the request asks
        // for 5 articles older than it: timer=1500, dir=push, num=5.
        long time = data.getRv().get(data.getRv().size() - 1).getTimer();
        request(LIST_URL + type() + "&timer=" + time + "&dir=push&num=5", 2);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_find_article_list;
    }
}
