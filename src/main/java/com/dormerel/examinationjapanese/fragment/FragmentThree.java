/*
 * Shows a paged list of questions fetched over HTTP in a pull-to-refresh list, plus a floating
 * button that opens the question screen. Each network callback stores its parsed result in a field
 * and posts a message code to the handler. The handler then rebuilds the list (0), only stops the
 * loading indicator (1), or appends a page (2). The field count carries the next start_count value
 * between these calls. onResume reloads the first page every time the fragment comes back to the
 * foreground.
 */
package com.dormerel.examinationjapanese.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.question.QuestionActivity;
import com.dormerel.examinationjapanese.adapter.question.QuestionRecycleAdapter;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.model.questionListBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 问答页面
 */

public class FragmentThree extends Fragment {

    public XRecyclerView recyclerView;
    private QuestionRecycleAdapter recycleAdapter;
    private FloatingActionButton floatingActionButton;
    private questionListBean questionListBean;
    private questionListBean questionListBeanAdd;
    /**
     * Requests append the page index to this prefix, e.g. a count of 3 produces
     * "...start_count=3".
     */
    private String url = "http://api.example/studyabroad/questionList.php?uid=1&type=NEW&start_count=";
    /**
     * Next page index for load-more: 0 before any load, set to 1 once page 0 is shown, then raised
     * by one for each appended page, so load-more requests 1, 2, 3 and so on.
     */
    private int count = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_three, null);
        recyclerView = (XRecyclerView) view.findViewById(R.id.rv_frag_three);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.miniFab);
        floatingActionButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新数据
                OkHttpManager.getInstance().getRequest(url + 0 + "", new LoadCallBack<questionListBean>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, questionListBean s) {
                        questionListBean = s;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        // Code 1 only ends the refresh animation, so the list keeps its current
                        // contents on failure.
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            @Override
            public void onLoadMore() {
                //加载更多数据
                OkHttpManager.getInstance().getRequest(url + count + "", new LoadCallBack<questionListBean>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, questionListBean s) {
                        // An empty page is treated like a failure: the footer stops, count is not
                        // advanced and the previously stored extra page is left untouched.
                        if (s.getRv().size() == 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            // Kept in a field because the handler reads it later, when message 2
                            // is processed.
                            questionListBeanAdd = s;
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from QuestionActivity, so the list is
        // replaced with a fresh first page. On error no message is posted and the current list
        // stays.
        OkHttpManager.getInstance().getRequest(url + 0 + "", new LoadCallBack<questionListBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, questionListBean s) {
                questionListBean = s;
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // A new adapter discards all pages appended earlier, so the list always restarts
                // at page 0.
                recycleAdapter = new QuestionRecycleAdapter(getActivity(), questionListBean.getRv());
                recyclerView.setAdapter(recycleAdapter);
                count = 1;
                recyclerView.refreshComplete();
            } else if (msg.what == 1) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.refreshComplete();
                // Requires that a code 0 message has already set recycleAdapter. Load-more can
                // only add to a list that was loaded first.
                recycleAdapter.AddData(questionListBeanAdd.getRv());
                count++;
            }
        }
    };


}
