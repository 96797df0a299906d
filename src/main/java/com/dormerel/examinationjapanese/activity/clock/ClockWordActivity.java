/*
 * Shows a two-column list of word-memorization entries fetched from a news endpoint, with the
 * first entry shown in a header view above the list. A failed refresh or further page only ends
 * the loading indicator; successful network callbacks never touch views. They
 * package the response body in a Message under the key Result, using what 1 for a first page or
 * refresh and what 2 for a further page, and the handler parses it on the main thread. A first
 * page replaces GsonData, moves its first item into the header and drops it from the list. Later
 * pages are appended to GsonData's list, and getData then builds the adapter or notifies it.
 */
package com.dormerel.examinationjapanese.activity.clock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.WebViewTwoActivity;
import com.dormerel.examinationjapanese.adapter.find.clock.ClockAdapter;
import com.dormerel.examinationjapanese.base.BaseActivity;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.NetWorkUtils;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_clock)
public class ClockWordActivity extends BaseActivity {
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.xre_clock)
	private XRecyclerView xRecyclerView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;


	/**
	 * First-page request with timer 0, direction pull and ten items; loading more builds its own
	 * URL with a timer cursor instead.
	 */
	private static final String url = "http://news.example/news/getNewsList.php?type=0" +
			"&timer=0&dir" +
			"=pull&num=10";
	/**
	 * List source for the adapter; every first-page or refresh response replaces it, and each
	 * further page extends it.
	 */
	private ReciteWordsBean GsonData;
	/**
	 * Holds only the latest further page, whose items are copied into GsonData's list.
	 */
	private ReciteWordsBean GsonData1;
	private ClockAdapter adapter;
	/* ---------------------headView------------------------ */
	private ImageView iv_head;// 头部图标
	private TextView tv_name_head;// 头部 标题
	private TextView tv_time_head;// 头部 日期
	private RelativeLayout rl;

	/**
	 * Created on the main thread, so handleMessage runs from the main looper's queue and can
	 * update views. It cannot run until onCreate returns, and by then the header views below are
	 * assigned.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				String data = msg.getData().getString("Result");
				Gson gson = new Gson();
				GsonData = gson.fromJson(data, ReciteWordsBean.class);
				/* --------------设置头部 值 --------------------- */
				String img = GsonData.getRv().get(0).getIcon();
				// Cuts the icon URL at the first !, so a value like a.jpg!small loads a.jpg; with
				// no ! the URL is used as is.
				int end = img.indexOf("!");
				String img_new = end >= 0 ? img.substring(0, end) : img;
				Picasso.with(ClockWordActivity.this).load(img_new).into(iv_head);

				/* --------------标题--------------- */
				String name = GsonData.getRv().get(0).getTitle();
				// Keeps the text after the first 词. When the character is absent, indexOf gives -1
				// and substring(0) keeps the whole title.
				int loc = name.indexOf("词");
				String name1 = name.substring(loc + 1);
				tv_name_head.setText("每天打卡记单词 | " + name1);

				/* -----------提示时间----------- */
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
				// The timer is passed to Date as milliseconds since the epoch and shown as
				// year-month-day.
				long lt = GsonData.getRv().get(0).getTimer();
				Date date = new Date(lt);
				String res = sdf.format(date);// 时间戳转日期
				tv_time_head.setText(res);
				// Shadows the static url field; it holds the first entry's summary, which the
				// header click passes to WebViewTwoActivity as the page URL.
				String url =GsonData.getRv().get(0).getSummary();
				String title = GsonData.getRv().get(0).getTitle();
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ClockWordActivity.this, WebViewTwoActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "记单词");
						intent.putExtra("head", title);
						intent.putExtra("pic", img_new);
						startActivity(intent);
					}
				});

				// 第一条已显示在头部，从列表中移除
				GsonData.getRv().remove(0);
				// Removing the item before getData keeps the header entry out of the grid. The new
				// GsonData list needs a new adapter, or a refresh would leave the old list shown.
				adapter = null;
				getData();
				xRecyclerView.refreshComplete();
			} else if (msg.what == 2) {

				String data = msg.getData().getString("Result");
				Gson gson = new Gson();
				GsonData1 = gson.fromJson(data, ReciteWordsBean.class);

				// Items are appended in server order, so the last item stays the one whose timer
				// onLoadMore uses as the next cursor.
				for (int i = 0; i < GsonData1.getRv()
						.size(); i++) {
					GsonData.getRv().add(GsonData1.getRv()
							.get(i));
				}
				getData();
				// refreshComplete ends the pull or load indicator once the list is updated.
				xRecyclerView.refreshComplete();
			}
		}
	};

	@Override
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题栏 颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.color_main));
		}

		// Injects the annotated views before the lines below use them; toolbar and xRecyclerView
		// are null until this runs.
		x.view().inject(this);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tv_title.setText("记单词");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without a network no request is sent and only a toast is shown, so GsonData stays null
		// until a later refresh succeeds.
		if (NetWorkUtils.isNetworkAvailable(ClockWordActivity.this)) {
			OkHttpManager.getInstance()
					.getRequest(url, new LoadCallBack<String>(
					ClockWordActivity.this) {
						@Override
						protected void onSuccess(Call call, Response response, String s)
						{
							Message message = Message.obtain();
							message.what = 1;
							Bundle bundleData = new Bundle();
							bundleData.putString("Result", s);
							message.setData(bundleData);
							handler.sendMessage(message);
						}

						@Override
						protected void onError(Call call, int code, Exception e) {

						}
					}, ClockWordActivity.this);
		} else {
			ToastUtil.showShortToast("当前网络不可用");
		}

		// Lays the entries out two per row.
		GridLayoutManager mgr = new GridLayoutManager(ClockWordActivity.this, 2);
		xRecyclerView.setLayoutManager(mgr);
		// The header is inflated without a parent and its views are kept in fields, so the handler
		// can fill them once the first page arrives.
		View view = LayoutInflater.from(this).inflate(R.layout.xrecyc_item_clock_head, null);
		iv_head = view.findViewById(R.id.iv_head_clock);
		tv_name_head = view.findViewById(R.id.tv_head_name);
		tv_time_head = view.findViewById(R.id.tv_head_time);
		rl = view.findViewById(R.id.rl_head);

		xRecyclerView.addHeaderView(view);
		xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Refresh repeats the first-page request with what 1, so the handler rebuilds the
				// header from the new first entry.
				if (NetWorkUtils.isNetworkAvailable(ClockWordActivity.this)) {

					OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(
							ClockWordActivity.this) {


						@Override
						protected void onSuccess(Call call, Response response, String s) {
							Message message = Message.obtain();
							message.what = 1;
							Bundle bundleData = new Bundle();
							bundleData.putString("Result", s);
							message.setData(bundleData);
							handler.sendMessage(message);
						}

						@Override
						protected void onError(Call call, int code, Exception e) {
							xRecyclerView.refreshComplete();
						}
					}, ClockWordActivity.this);
				} else {
					ToastUtil.showShortToast("当前网络不可用");
					xRecyclerView.refreshComplete();
				}
			}

			@Override
			public void onLoadMore() {
				// Loading more needs a loaded, non-empty list because the cursor comes from its
				// last item; otherwise it shows a toast and ends the indicator.
				if (GsonData != null && GsonData.getRv().size() != 0) {
					// Example: if the last item's timer is 1500, the request asks for five items
					// pushed from timer 1500.
					long time = GsonData.getRv().get(GsonData.getRv().size() - 1).getTimer();
					String url1 = "http://news.example/news/getNewsList.php?type=0" + "&timer"
							+ "=" + time + "&dir=push&num=5";


					OkHttpManager.getInstance().getRequest(url1, new LoadCallBack<String>(
							ClockWordActivity.this) {
						@Override
						protected void onSuccess(Call call, Response response, String s) {
							Message message = Message.obtain();
							message.what = 2;
							Bundle bundleData = new Bundle();
							bundleData.putString("Result", s);
							message.setData(bundleData);
							handler.sendMessage(message);
						}

						@Override
						protected void onError(Call call, int code, Exception e) {
							xRecyclerView.refreshComplete();
						}
					}, ClockWordActivity.this);
				} else {
					ToastUtil.showShortToast("没有更多了");
					xRecyclerView.refreshComplete();
				}
			}
		});

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public int setLayout() {
		return R.layout.activity_clock;
	}

	/*******************************************************************************
	 * 名称： getData 功能描述：创建或刷新列表适配器
	 ******************************************************************************/

	private void getData() {

		// The adapter is created on GsonData's list when there is none (first page or refresh);
		// further pages only notify it of changes.
		if (adapter == null) {

			adapter = new ClockAdapter(ClockWordActivity.this, GsonData.getRv());
			xRecyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
