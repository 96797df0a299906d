/*
 * Shows one question with its answers in a list that supports pull-to-refresh and load-more.
 * onResume fetches the question detail, which posts message 1. The handler then fetches the first
 * page of answers, and message 2 builds the adapter from both results. Refresh fetches page 0
 * again and rebuilds the list through message 3. Load-more fetches the page at count and appends
 * it through message 4; message 5 only stops the spinner. Each network callback just stores its
 * result in a field and posts a code, so every list change happens in handleMessage.
 */
package com.dormerel.examinationjapanese.activity.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.question.QuestionAndAnswerAdapter;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.model.QuestionDetailBean;
import com.dormerel.examinationjapanese.model.answerListBean;
import com.dormerel.examinationjapanese.model.collectionBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionsAndAnswersActivity extends AppCompatActivity {

    public XRecyclerView recyclerView;
    public ImageView iv_back;
    public Button btn_answer;
    private String id;
    private QuestionAndAnswerAdapter recycleAdapter;
    private QuestionDetailBean questionDetailBean;
    private answerListBean answerListBean, answerListBeanAdd;
    private String url;
    /**
     * Next start_count value for load-more: 0 before any list exists, 1 once the first page is
     * shown, then one more per appended page, so after two load-mores it is 3.
     */
    private int count = 0;
    private List<collectionBean> dataSize = new ArrayList<>();
    /**
     * Base of the answer-list request; onCreate appends the question id and "&start_count=" to
     * build url.
     */
    private String url1 = "http://www.question-api.example/studyabroad/answerList.php?uid=1&question_id=";
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.d("Xcsacxzcxzcx", url + 0 + "");

                // The first answer page is requested only after the question detail is stored, so
                // message 2 can rely on questionDetailBean being set.
                OkHttpManager.getInstance().getRequest(url + 0, new LoadCallBack<answerListBean>(QuestionsAndAnswersActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, answerListBean bean) {
                        answerListBean = bean;
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    protected void onError(Call call, int code, Exception e) {

                    }
                });
            } else if (msg.what == 2) {
                // Builds a new adapter from the question header and the first page, replacing any
                // adapter already attached.
                recycleAdapter = new QuestionAndAnswerAdapter(QuestionsAndAnswersActivity.this, questionDetailBean.getRv(), answerListBean.getRv());
                recyclerView.setAdapter(recycleAdapter);
                // The first page is start_count 0, so the next load-more asks for 1.
                count = 1;
            } else if (msg.what == 3) {
                // Before the question itself has arrived there is no header to show; its own
                // load (message 1) builds the list then.
                if (questionDetailBean != null) {
                    recycleAdapter = new QuestionAndAnswerAdapter(QuestionsAndAnswersActivity.this, questionDetailBean.getRv(), answerListBean.getRv());
                    recyclerView.setAdapter(recycleAdapter);
                    count = 1;
                }
                // Ends the refresh spinner whether or not the list was rebuilt.
                recyclerView.refreshComplete();
            } else if (msg.what == 4) {
                // Appends the page to the adapter's list, then advances count so the next
                // load-more asks for the following start_count.
                recycleAdapter.addData(answerListBeanAdd.getRv());
                count++;
                recyclerView.refreshComplete();
            } else if (msg.what == 5) {
                // Sent for an empty extra page or a failed request; count stays as it is, so a
                // later load-more retries the same start_count.
                recyclerView.refreshComplete();
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_and_answers);
        recyclerView = findViewById(R.id.rv_q_and_a);
        iv_back = findViewById(R.id.iv_back_q_and_a);
        btn_answer = findViewById(R.id.btn_answer);
        // Question id put into the "id" extra by the question list adapter; it is used for both
        // URLs and passed on to AnswerActivity.
        id = getIntent().getStringExtra("id");
        // The URL ends in "&start_count=", so each request appends a page number: 0 for the first
        // page and refresh, count for load-more.
        url = url1 + id + "&start_count=";
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        btn_answer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(QuestionsAndAnswersActivity.this, AnswerActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                OkHttpManager.getInstance().getRequest(url + 0, new LoadCallBack<answerListBean>(QuestionsAndAnswersActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, answerListBean s) {
                        answerListBean = s;
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    protected void onError(Call call, int code, Exception e) {
                        handler.sendEmptyMessage(5);
                    }
                });
            }

            @Override
            public void onLoadMore() {
                OkHttpManager.getInstance().getRequest(url + count, new LoadCallBack<answerListBean>(QuestionsAndAnswersActivity.this) {
                    @Override
                    protected void onSuccess(Call call, Response response, answerListBean s) {
                        // An empty page marks the end of the answers and is not passed to the
                        // adapter.
                        if (s.getRv().size() == 0) {
                            handler.sendEmptyMessage(5);
                        } else {
                            answerListBeanAdd = s;
                            handler.sendEmptyMessage(4);
                        }
                    }

                    @Override
                    protected void onError(Call call, int code, Exception e) {
                        handler.sendEmptyMessage(5);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so coming back from AnswerActivity fetches the
        // question again. The first answer page is then refetched, the list is rebuilt and count
        // goes back to 1.
        OkHttpManager.getInstance().getRequest("http://www.question-api.example/studyabroad/getQuestionDetailById.php?uid=1&question_id=" + id, new LoadCallBack<QuestionDetailBean>(QuestionsAndAnswersActivity.this) {
            @Override
            protected void onSuccess(Call call, Response response, QuestionDetailBean bean) {
                questionDetailBean = bean;
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void onError(Call call, int code, Exception e) {

            }
        });

    }
}
