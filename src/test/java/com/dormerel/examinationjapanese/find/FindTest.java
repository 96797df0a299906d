/*
 * Robolectric tests of the find tab and the screens its header entries and article rows open, run
 * against the local backend Host starts. findList reaches MainTwoActivity through LoginActivity
 * and WelcomeActivity with a stored uid, opens the find tab and keeps the activity in main for
 * later intent checks. next builds whichever activity was started last, from its own intent. Lists
 * are read through their adapters: row skips the header views, and loadMore clicks the footer's
 * hint text, which asks the list's listener for the next page.
 */
package com.dormerel.examinationjapanese.find;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.MainTwoActivity;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.fragment.CircleFragment;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find page of MainTwoActivity and the screens its header and rows open. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /**
     * Set by findList; tests read from it the intents started by clicks on the find page.
     */
    private Activity main;

    @Before
    public void setUp() {
        Host.backend();
    }

    /** Signed in: LoginActivity → WelcomeActivity → MainTwoActivity, then the find tab. */
    private ListView findList() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "10001");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity welcome = next(login);
        // 1600 ms of looper time lets WelcomeActivity's delayed start of the main screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main = next(welcome);
        main.findViewById(R.id.navigation_circle).performClick();
        // Runs the fragment transaction the tab click posted, so xlv_find exists in the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.xlv_find);
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Resolving the class by name lets any started screen be built; the intent carries its
            // extras across.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Row i (after the headers) as the list's adapter builds it. */
    private static View row(ListView lv, int i) {
        // Adapter positions count the headers first, so row 0 sits at getHeaderViewsCount().
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** The find header (banner and five entries). */
    private static View header(ListView lv) {
        return lv.getAdapter().getView(0, null, lv);
    }

    private static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // -1 means no adapter yet, unlike an empty list; a count of 12 with one header and one
        // footer gives 10 rows.
        return a == null ? -1 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void loadMore(ListView lv) {
        // The last adapter position is the footer layout, whose first child is the hint; its click
        // starts a load only while load-more is enabled and no load is running.
        ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        footer.getChildAt(0).performClick();
    }

    private ListView loaded() {
        ListView lv = findList();
        // Rows appear only once the backend's answer has been handled on the main looper.
        Host.waitFor(() -> rows(lv) > 0);
        return lv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String day(long ms) {
        // Expected dates are formatted in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    @Test
    public void findPageShowsNewestArticlesAndLoadsOlderOnes() {
        ListView lv = loaded();
        // The first page has ten articles; one load-more adds two, giving twelve.
        assertEquals(10, rows(lv));
        assertEquals("写作词汇", text(row(lv, 0), R.id.tv_find_title));
        assertTrue(Host.texts(header(lv)).contains("作文常用的二十个词"));
        loadMore(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.waitFor(() -> rows(lv) == 12);
        assertEquals("五十音速记", text(row(lv, 11), R.id.tv_find_title));
        // The header (banner and five entries) is added once.
        assertEquals(1, lv.getHeaderViewsCount());
        row(lv, 0).findViewById(R.id.rl_find).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("作文常用的二十个词", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("pic").endsWith(".png!thumb"));
    }

    @Test
    public void findPageAnsweredAfterItsFragmentIsGoneIsDropped() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "10001");
        Activity two = Robolectric.buildActivity(MainTwoActivity.class).setup().get();
        two.findViewById(R.id.navigation_circle).performClick();
        FragmentManager fm = ((FragmentActivity) two).getSupportFragmentManager();
        fm.executePendingTransactions();
        // The find page goes before its first page arrives.
        fm.beginTransaction().remove(fm.getFragments().stream().filter(f -> f instanceof CircleFragment).findFirst().get()).commitNow();
        Host.answersArrive();
    }

    @Test
    public void findPageWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the find page show a toast and set no adapter, so rows
        // reports -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView lv = findList();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rows(lv));
    }

    @Test
    public void articlePageShowsTitleLoadsUrlAndGoesBack() {
        ListView lv = loaded();
        // Row 1 opens the web page screen, whose WebView must load an article page of the local
        // backend; its back control finishes it.
        row(lv, 1).findViewById(R.id.rl_find).performClick();
        Activity web = next(main);
        assertEquals("考前一个月的复习计划", ((TextView) web.findViewById(R.id.tv_banner_web_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.web_banner)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/page/art/\\d+\\.html"));
        web.findViewById(R.id.iv_banner_web_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void wordCheckInShowsNewestInHeaderAndPagesTheRest() {
        ListView lv = loaded();
        header(lv).findViewById(R.id.tv_card_study).performClick();
        Activity clock = next(main);
        RecyclerView grid = clock.findViewById(R.id.xre_clock);
        // The first page gives ten grid items, the header and nine entries, once the answer
        // arrives.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        assertEquals("每天打卡记单词 | ：練習", text(clock.getWindow().getDecorView(), R.id.tv_head_name));
        assertEquals(day(1700432000000L), text(clock.getWindow().getDecorView(), R.id.tv_head_time));
        // Header entry: icon cut at "!"; grid entries pass the whole icon.
        clock.findViewById(R.id.rl_head).performClick();
        assertTrue(shadowOf(clock).getNextStartedActivity().getStringExtra("pic").endsWith(".png"));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 40000);
        // The tall layout lays out every item, so the idle scroll state reaches the last one and
        // the next page is requested, growing the grid to 12.
        grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // A second layout binds the new items, so position 11 has a view.
        grid.layout(0, 0, 1080, 40000);
        View last = grid.getLayoutManager().findViewByPosition(11);
        assertEquals("每天打卡记单词 | ：電車", text(last, R.id.tv_item_name_clock));
        last.findViewById(R.id.ll_item_clock).performClick();
        Intent page = shadowOf(clock).getNextStartedActivity();
        assertEquals("记单词", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("pic").endsWith(".png!thumb"));
        // Refresh reloads the first page: the header and nine entries.
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) grid).refresh();
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 10);
    }

    @Test
    public void materialsListDownloadCopiesCodeAndOpensUrl() {
        ListView lv0 = loaded();
        header(lv0).findViewById(R.id.tv_word_book).performClick();
        Activity info = next(main);
        RecyclerView rv = info.findViewById(R.id.rv_information);
        Host.waitFor(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        // A holder of view type 1 bound at position 2 is built by hand, so the row can be read
        // without laying out the list.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 1);
        rv.getAdapter().bindViewHolder(h, 2);
        assertEquals("历年高考日语真题", text(h.itemView, R.id.tv_information_name));
        assertEquals("256", text(h.itemView, R.id.tv_information_number));
        assertEquals("q7m4", text(h.itemView, R.id.tv_information_code));
        // The download button copies the code to the clipboard and starts an ACTION_VIEW intent
        // for an article page.
        h.itemView.findViewById(R.id.btn_information).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cb = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("q7m4", cb.getPrimaryClip().getItemAt(0).getText().toString());
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("/page/art/"));
    }

    @Test
    public void knowledgePointsSplitTitlesAtBarAndPageUntilNoMore() {
        ListView lv0 = loaded();
        header(lv0).findViewById(R.id.tv_pass_through).performClick();
        Activity k = next(main);
        assertEquals("知识点", text(k.getWindow().getDecorView(), R.id.tv_article_title));
        ListView lv = k.findViewById(R.id.xlv_article);
        Host.waitFor(() -> rows(lv) == 10);
        assertEquals("特殊敬语动词一览", text(row(lv, 0), R.id.tv_item_one));
        // The first load adds two rows; the second finds no more, shows a toast and leaves twelve.
        loadMore(lv);
        Host.waitFor(() -> rows(lv) == 12);
        loadMore(lv);
        Host.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(lv));
        // The passed title holds the whole "知识点|…" text, while head holds only the part after the
        // bar.
        row(lv, 11).findViewById(R.id.ll_item_two).performClick();
        Intent page = shadowOf(k).getNextStartedActivity();
        assertEquals("知识点|授受动词あげる・くれる・もらう", page.getStringExtra("title"));
        assertEquals("授受动词あげる・くれる・もらう", page.getStringExtra("head"));
    }

    @Test
    public void dailyGrammarShowsDatedRowsAndLoadsMore() {
        ListView lv0 = loaded();
        header(lv0).findViewById(R.id.tv_pass_yufa).performClick();
        Activity g = next(main);
        assertEquals("每日语法", text(g.getWindow().getDecorView(), R.id.tv_article_title));
        ListView lv = g.findViewById(R.id.xlv_article);
        Host.waitFor(() -> rows(lv) == 10);
        loadMore(lv);
        Host.waitFor(() -> rows(lv) == 12);
        // Grammar rows show their date; the tapped row passes the fixed title and a head of
        // "每日语法：" plus the row's text.
        View last = row(lv, 11);
        assertEquals("～ために", text(last, R.id.tv_item_two));
        assertEquals(day(1700000000000L), text(last, R.id.tv_item_date));
        last.findViewById(R.id.ll_item_two).performClick();
        Intent page = shadowOf(g).getNextStartedActivity();
        assertEquals("每日语法", page.getStringExtra("title"));
        assertEquals("每日语法：～ために", page.getStringExtra("head"));
    }

    @Test
    public void spokenPhrasesHighlightTheTappedRow() {
        ListView lv0 = loaded();
        header(lv0).findViewById(R.id.tv_brilliant_video).performClick();
        Activity oral = next(main);
        ListView lv = oral.findViewById(R.id.lv_oral);
        assertTrue(lv.getAdapter().getCount() > 2);
        // After the tap and an idle, rows built fresh by getView show the adapter's state: row 2's
        // Japanese text in #7DADDB, row 0 still in #A8A7AF.
        row(lv, 2).findViewById(R.id.ll_item_oral).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView ja = row(lv, 2).findViewById(R.id.tv_item_oral2);
        assertEquals(Color.parseColor("#7DADDB"), ja.getCurrentTextColor());
        assertEquals(Color.parseColor("#A8A7AF"), ((TextView) row(lv, 0).findViewById(R.id.tv_item_oral2)).getCurrentTextColor());
    }
}
