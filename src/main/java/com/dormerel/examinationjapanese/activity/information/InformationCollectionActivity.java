/*
 * 资料下载: the downloadable materials from the backend (informationBean) through
 * InformationRecyclerAdapter; its download button copies the extraction code and opens the URL.
 */
package com.dormerel.examinationjapanese.activity.information;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.find.information.InformationRecyclerAdapter;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.model.informationBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.NetWorkUtils;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * initView wires the back control and gives the list a vertical layout. initData then checks the
 * network and requests the list once. An adapter is attached only when the response has rows, so
 * errors and empty data leave the list blank.
 */
public class InformationCollectionActivity extends BaseActivity {

    /** Newest materials first, in the paged shape of the news lists. */
    private static final String URL = "http://news.example/news/getInformationList.php?timer=0&dir=pull&num=20";

    @ViewInject(R.id.tv_information_back)
    private TextView tv_back;
    @ViewInject(R.id.rv_information)
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout manager is set before any adapter arrives, since a RecyclerView without one
        // lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // With no network the request is skipped entirely, and nothing in this screen tries again.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShortToast("当前网络不可用");
            return;
        }
        OkHttpManager.getInstance().getRequest(URL, new LoadCallBack<informationBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, informationBean bean) {
                // A null bean, a null rv or an empty rv each end with the 暂无资料 toast and no
                // adapter.
                if (bean == null || bean.getRv() == null || bean.getRv().isEmpty()) {
                    ToastUtil.showShortToast("暂无资料");
                    return;
                }
                // This is the only place an adapter is set, and it receives the bean's list as
                // returned.
                recyclerView.setAdapter(new InformationRecyclerAdapter(InformationCollectionActivity.this, bean.getRv()));
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                // A failure only shows the 加载失败 toast; the code and exception are not used.
                ToastUtil.showShortToast("加载失败");
            }
        }, this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_information_collection;
    }
}
