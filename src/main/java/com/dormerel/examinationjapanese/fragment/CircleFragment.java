/*
 * Shows a paged feed in an XListView under a header that holds an image banner and five shortcut
 * entries. onViewCreated requests the first page and hands the response body, under the key
 * "Result", to handler as message what=1, which parses it, installs the adapter and builds the
 * header. Pulling up to load more waits two seconds, then requests the entries after the last
 * loaded one and posts them as what=2 for appending. The data field is shared between handler,
 * which sets it, and onLoadMore, which reads its paging cursor from it.
 */
package com.dormerel.examinationjapanese.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.AtEightThirtyActivity;
import com.dormerel.examinationjapanese.activity.clock.ClockWordActivity;
import com.dormerel.examinationjapanese.activity.information.InformationCollectionActivity;
import com.dormerel.examinationjapanese.activity.knowledge.KnowledgePointsActivity;
import com.dormerel.examinationjapanese.activity.oral.OralActivity;
import com.dormerel.examinationjapanese.adapter.find.FindAdapter;
import com.dormerel.examinationjapanese.base.BaseFragment;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.NetWorkUtils;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.ToastUtil;
import com.dormerel.examinationjapanese.view.xlistview.XListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_home)
public class CircleFragment extends BaseFragment implements XListView.IXListViewListener, OnBannerListener{
    /**
     * First-page query: timer=0 with dir=pull and num=10; onLoadMore builds its own query with a
     * timer cursor instead.
     */
    private static final String url = "http://www.ibianma.com/video/getVideoList.php?type=4&timer=0&dir=pull&num=10";
    /**
     * Used only to delay load-more work; results come back through handler, not through this one.
     */
    private Handler mHandler;

    @ViewInject(R.id.xlv_find)
    private XListView xListView;
    private Banner banner;
    private ReciteWordsBean data;
    private FindAdapter adapter;
    /**
     * Parallel lists for the banner: entry i of list_title captions the image at entry i of
     * list_path.
     */
    private List<String> list_title = new ArrayList<>();
    private List<String> list_path = new ArrayList<>();


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only pull-to-load is enabled, which is why onRefresh can stay empty.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        mHandler = new Handler();
        xListView.setXListViewListener(this);
        // With no network only a toast is shown; no request is made, so the list gets no adapter
        // and no header.
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(getActivity()) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    // The body is passed as a Bundle string rather than parsed here; parsing and
                    // all view work happen in handleMessage.
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", bean);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    ToastUtil.showShortToast("网络不稳定");
                }
            }, getActivity());
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    /**
     * Receives the raw response strings from both request paths; a message whose what is neither 1
     * nor 2 falls through without effect.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what=1 builds the list, the banner and the header once; what=2 appends a later page
            // to the existing adapter. A result arriving after the fragment has left its activity
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                String result = msg.getData().getString("Result");
                Gson gson = new Gson();
                data = gson.fromJson(result, ReciteWordsBean.class);
                adapter = new FindAdapter(getActivity(), data.getRv());

                xListView.setAdapter(adapter);
                // Takes the first three entries of the page for the banner, in list order.
                for (int i = 0; i < 3; i++) {
                    String img = data.getRv().get(i).getIcon();
                    // Keeps the icon path up to, not including, the first '!'; for example
                    // 'a/b.jpg!s' becomes 'a/b.jpg'.
                    img = img.substring(0, img.indexOf("!"));
                    list_path.add(img);
                    list_title.add(data.getRv().get(i).getTitle());
                }
                // The header is inflated with no parent, so the list, not a container, receives it
                // through addHeaderView at the end of this branch.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_find, null);
                TextView tv_word_book = (TextView) view.findViewById(R.id.tv_word_book);
                TextView tv_card_study = (TextView) view.findViewById(R.id.tv_card_study);
                TextView tv_brilliant_video = (TextView) view.findViewById(R.id.tv_brilliant_video);
                TextView tv_pass_through = (TextView) view.findViewById(R.id.tv_pass_through);
                TextView tv_pass_yufa = (TextView) view.findViewById(R.id.tv_pass_yufa);
                banner = (Banner) view.findViewById(R.id.banner_frag_home);
                //设置banner样式
                banner.setBannerStyle(5);
                //设置图片加载器
                banner.setImageLoader(new MyLoader());
                //设置图片集合
                banner.setImages(list_path);
                //设置banner动画效果
                banner.setBannerAnimation(Transformer.Default);
                //设置标题集合（当banner样式有显示title时）
                banner.setBannerTitles(list_title);
                //设置自动轮播
                banner.isAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(3000);
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(6).start();
                // Each of the five header entries starts one activity with a bare Intent and no
                // extras; none of them reads from data.
                tv_word_book.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), InformationCollectionActivity.class);
                        startActivity(intent);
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
                tv_pass_through.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), KnowledgePointsActivity.class);
                        startActivity(intent);
                    }
                });
                tv_pass_yufa.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), AtEightThirtyActivity.class);
                        startActivity(intent);
                    }
                });
                // Only reached on what=1, so a later page never adds a second header.
                xListView.addHeaderView(view);
            } else if (msg.what == 2) {
                String result = msg.getData().getString("Result");
                Gson gson = new Gson();
                ReciteWordsBean GsonData1 = gson.fromJson(result, ReciteWordsBean.class);
                // Appends the new page's entries to the adapter built for what=1; the data field
                // is not reassigned here, so onLoadMore keeps reading from the first page's bean.
                adapter.Add(GsonData1.getRv());
            }
        }
    };

    /**
     * Called at the end of every load-more attempt, on each of its branches.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * Left empty since pull-to-refresh is switched off in onViewCreated.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Work runs two seconds after the pull; the request itself is asynchronous, so onLoad at
        // the end runs before its answer arrives and the new rows come later through what=2.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty first page leaves no entry to take a cursor from, so only a toast is
                // shown and no request is made.
                if (data.getRv().size() != 0) {
                    // Pages by timestamp: the last entry's timer is the cursor, and dir=push&num=5
                    // fetches the next 5 after it. The adapter appends later pages into this same
                    // list, so the cursor is the last row shown.
                    long time = data.getRv().get(data.getRv().size() - 1).getTimer();
                    // This local url shadows the class field, so the first-page query is never
                    // reused for later pages.
                    String url = "http://www.ibianma.com/video/getVideoList.php?type=4&timer=" + time + "&dir=push&num=5";
                    if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(getActivity()) {
                            @Override
                            protected void onSuccess(Call call, Response response, String bean) {
                                Message message = Message.obtain();
                                // what=2 routes this body to the append branch instead of the
                                // first-load branch.
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putString("Result", bean);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }

                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {
                                ToastUtil.showShortToast("网络不稳定");
                            }
                        }, getActivity());
                    } else {
                        ToastUtil.showShortToast("当前网络不可用");
                    }
                } else {
                    ToastUtil.showShortToast("没有更多了");
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * Required by OnBannerListener; banner taps do nothing, and no setOnBannerListener call is
     * made in this fragment.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Image loader that lets the banner load each path from list_path through Glide, showing
     * pic_loading01 until the image is ready.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.mipmap.pic_loading01).into(imageView);
        }
    }
}
