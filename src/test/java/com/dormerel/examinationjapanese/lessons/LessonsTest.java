/*
 * Robolectric tests drive the lessons flow end to end against the backend that setUp obtains from
 * Host: sign in through the login screen, open the lessons tab, open a course page, order, pay,
 * and play a lesson video. Each helper clicks a view, then next reads the intent the current
 * activity started and builds the target activity from it, so a test walks the app one screen at a
 * time. Other tests build single activities directly after seeding SharedPreferencesUtils. They
 * cover number validation, price display, network and payment failures, and answers that arrive
 * after fragment views have been detached.
 */
package com.dormerel.examinationjapanese.lessons;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;
import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.MainActivity;
import com.dormerel.examinationjapanese.activity.MainTwoActivity;
import com.dormerel.examinationjapanese.activity.WelcomeActivity;
import com.dormerel.examinationjapanese.activity.classmate.BuyCourseActivity;
import com.dormerel.examinationjapanese.activity.classmate.CourseActivity;
import com.dormerel.examinationjapanese.activity.classmate.PayCourseActivity;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.activity.video.VideoGkActivity;
import com.dormerel.examinationjapanese.fragment.FragmentOne;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, the main looper, toasts, popups, the clipboard and the
 * package manager are simulated and can be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    @Before
    public void setUp() {
        // Every test starts from Host.backend(); homeEntryOpensLessonVideoWithChapters also reads
        // its port to build the expected video URL.
        Host.backend();
    }

    /** Signs in with a seed account and opens the lessons tab of the main screen. */
    static MainActivity lessons(String phone, String password) {
        // A fresh login screen is built on each call, so every sign-in starts from empty fields.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_sub).performClick();
        // Sign-in answers asynchronously, so next waits for the started intent instead of reading
        // it at once.
        MainActivity main = next(login, MainActivity.class);
        main.findViewById(R.id.navigation_dashboard).performClick();
        // The dashboard click posts fragment work; idling the main looper attaches the lessons
        // fragment before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.findViewById(R.id.rv_lesson_frag_one);
        // More than one child means at least two rows are laid out, which callers rely on when
        // they open row 0 or row 1.
        Host.waitFor(() -> rv.getChildCount() > 1);
        return main;
    }

    /**
     * Checks the started target by class name, then builds and sets up that class from the same
     * intent so its extras carry over.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peekNextStartedActivity leaves the intent in place while polling; getNextStartedActivity
        // then consumes it, so a later call on the same source sees only the next start.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks the study button in the given row; cls is where that lesson should lead: the course
     * page while locked, the video page once paid.
     */
    static Activity study(MainActivity main, int row, Class<? extends Activity> cls) {
        RecyclerView rv = main.findViewById(R.id.rv_lesson_frag_one);
        rv.getChildAt(row).findViewById(R.id.tv_item_go_study).performClick();
        return next(main, cls);
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns null for INVISIBLE and GONE alike, so assertNull can check that a label is
        // hidden, as with the original price when there is no discount.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    static String toastAfter(Runnable action) {
        // Clearing first makes the result the toast raised by this action, not one left over from
        // an earlier step; the wait covers toasts that follow a network answer.
        ShadowToast.reset();
        action.run();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Course page → order → pay page, with the given QQ number. */
    static PayCourseActivity order(CourseActivity course, String qq) {
        course.findViewById(R.id.rl_pay).performClick();
        BuyCourseActivity buy = next(course, BuyCourseActivity.class);
        ((EditText) buy.findViewById(R.id.et_buy_qq)).setText(qq);
        // The box is ticked after typing because btn_buy_next is shown only for a valid number
        // with the box ticked.
        buy.findViewById(R.id.cb_buy).performClick();
        buy.findViewById(R.id.btn_buy_next).performClick();
        return next(buy, PayCourseActivity.class);
    }

    @Test
    public void lessonListShowsRowsAndBannerOpensStore() {
        MainActivity main = lessons("13800000000", "123456");
        RecyclerView rv = main.findViewById(R.id.rv_lesson_frag_one);
        // Row texts come in view order: title, lesson count, teacher, price, study button.
        assertEquals("[高考日语零基础直通车, 24课时, 林老师, 199, 去学习]", Host.texts(rv.getChildAt(0)).toString());
        assertEquals("[高考日语语法精讲, 16课时, 王老师, 99, 去学习]", Host.texts(rv.getChildAt(1)).toString());
        main.findViewById(R.id.banner_frag_lesson).performClick();
        // The banner's target is checked through the data string of the intent it started.
        assertEquals("market://details?id=com.example.sampleuser.learnjanpanese", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void lockedLessonLeadsToCoursePageContactsOrderAndUnpaidPayment() {
        MainActivity main = lessons("13800000000", "123456");
        CourseActivity course = (CourseActivity) study(main, 0, CourseActivity.class);
        ListView lv = course.findViewById(R.id.lv_course);
        Host.waitFor(() -> lv.getAdapter() != null);
        // The course list has two entries; the first holds a heading and its description.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("[课程介绍, 从五十音到高考真题，系统学习。]", Host.texts(lv.getChildAt(0)).toString());
        assertEquals("￥ 199元", text(course, R.id.tv_price_now));
        assertEquals("原价￥ 299元", text(course, R.id.tv_price_before));
        // Contact details arrive asynchronously, so the test waits until the stored contact mobile
        // matches the tel: link checked below.
        Host.waitFor(() -> "4000000000".equals(SharedPreferencesUtils.getContactMobile(course)));

        course.findViewById(R.id.rl_course).performClick();
        // The contact popup is taken from the application shadow as the latest popup window shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.phone).performClick();
        assertEquals("tel:4000000000", shadowOf(course).getNextStartedActivity().getDataString());
        pop.getContentView().findViewById(R.id.qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345678", shadowOf(course).getNextStartedActivity().getDataString());
        // Before the package named below is installed, the weixin entry only toasts; afterwards it
        // copies an id to the clipboard and starts that package's launcher activity.
        assertEquals("您尚未安装微信", toastAfter(() -> pop.getContentView().findViewById(R.id.weixin).performClick()));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(course.getPackageManager()).installPackage(wx);
        assertEquals("微信号已经复制", toastAfter(() -> pop.getContentView().findViewById(R.id.weixin).performClick()));
        assertEquals("chenxing_jp", ((ClipboardManager) course.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(course).getNextStartedActivity().getComponent().getClassName());
        // checkActivities(true) makes starting an activity that no package resolves throw, so the
        // qq entry falls back to its toast. It is switched off again so later starts are only
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("请检查是否安装QQ", toastAfter(() -> pop.getContentView().findViewById(R.id.qq).performClick()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Orders row 0 at 199; the pay page shows the deal price as a decimal, 199.0.
        PayCourseActivity pay = order(course, "123456789");
        assertEquals("高考日语零基础直通车", text(pay, R.id.tv_pay_courseName));
        assertEquals("RMB 199.0", text(pay, R.id.tv_pay_deal_price));
        // With no shadow on PayTask the payment does not succeed, and the lesson in row 0 still
        // leads to the course page afterwards.
        assertEquals("支付失败", toastAfter(() -> pay.findViewById(R.id.btn_pay).performClick()));
        study(main, 0, CourseActivity.class);
    }

    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            return result;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidCourseOpensTheLesson() {
        MainActivity main = lessons("13900000000", "654321");
        // Row 1 costs 99, checked as 99.0 on the pay page.
        PayCourseActivity pay = order((CourseActivity) study(main, 1, CourseActivity.class), "10000");
        assertEquals("RMB 99.0", text(pay, R.id.tv_pay_deal_price));
        assertEquals("支付成功", toastAfter(() -> pay.findViewById(R.id.btn_pay).performClick()));
        // Once paid, row 1 leads straight to the video page instead of the course page.
        study(main, 1, VideoGkActivity.class);
    }

    @Test
    public void homeEntryOpensLessonVideoWithChapters() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored uid makes LoginActivity move on to the welcome screen without a sign-in.
        SharedPreferencesUtils.setUid(app, "10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity welcome = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), WelcomeActivity.class);
        // The welcome screen starts the home screen after WELCOME_DELAY on the main looper, so the
        // clock is advanced by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(WelcomeActivity.WELCOME_DELAY, java.util.concurrent.TimeUnit.MILLISECONDS);
        Activity home = next(welcome, MainTwoActivity.class);
        home.findViewById(R.id.tv_at_eight_thirty).performClick();
        VideoGkActivity video = next(home, VideoGkActivity.class);
        ExpandableListView chapters = video.findViewById(R.id.video_one_exp_lv);
        Host.waitFor(() -> chapters.getExpandableListAdapter() != null);
        RecyclerView pictures = video.findViewById(R.id.rv_frag_video);
        Host.waitFor(() -> pictures.getAdapter() != null);
        // The pictures list holds three items.
        assertEquals(3, pictures.getAdapter().getItemCount());
        chapters.expandGroup(0);
        // Expanding a group changes the flattened rows; idling lays them out so the texts below
        // include the first chapter's children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        // The first four flattened rows are the group header, its two children, and the lock label
        // shown with the second child.
        assertEquals("[第一章 五十音, 清音, 浊音与拗音, 未解锁]", Host.texts(chapters).subList(0, 4).toString());
        VideoView player = video.findViewById(R.id.vv_video_gk);
        // Flat position 2 is the second, locked child: clicking it only toasts and leaves the
        // player with no URI.
        assertEquals("当前视频还未解锁，请先学习上一个", toastAfter(() -> chapters.performItemClick(chapters.getChildAt(2), 2, 2)));
        assertNull(shadowOf(player).getVideoURIString());
        // Flat position 1 is the first child; clicking it loads its mp4 from the local backend's
        // port.
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        assertEquals("http://127.0.0.1:" + Host.backend().port() + "/media/video/112604533_1.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void nextNeedsValidQqAndAgreement() {
        BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class).setup().get();
        EditText qq = buy.findViewById(R.id.et_buy_qq);
        // The two buttons swap: btn_buy_next is shown only for a valid number with the box ticked,
        // otherwise the grey btn_buy_next_two is shown and its toast names what is missing, the
        // agreement first.
        View next = buy.findViewById(R.id.btn_buy_next), grey = buy.findViewById(R.id.btn_buy_next_two);
        assertEquals(View.GONE, next.getVisibility());
        qq.setText("12345");
        assertEquals(View.VISIBLE, grey.getVisibility());
        assertEquals("请先同意服务协议", toastAfter(grey::performClick));
        buy.findViewById(R.id.cb_buy).performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, grey.getVisibility());
        // Rejected: 4 digits, a leading zero, 16 digits, a letter. With 5 and 15 digits accepted,
        // the valid range is 5 to 15 digits not starting with 0.
        for (String bad : new String[]{"1234", "01234567", "1234567890123456", "12a456"}) {
            qq.setText(bad);
            assertEquals(bad, View.GONE, next.getVisibility());
            assertEquals("请填写正确的QQ号", toastAfter(grey::performClick));
        }
        qq.setText("123456789012345");
        assertEquals(View.VISIBLE, next.getVisibility());
        // Unticking the box hides btn_buy_next again even for a valid number.
        buy.findViewById(R.id.cb_buy).performClick();
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void failedOrderLetsNextBeTappedAgain() {
        BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class).setup().get();
        ((EditText) buy.findViewById(R.id.et_buy_qq)).setText("12345");
        buy.findViewById(R.id.cb_buy).performClick();
        View next = buy.findViewById(R.id.btn_buy_next);
        // The finally block restores the backend, so later tests do not inherit the dead port.
        Host.usePort(1); // nothing answers there
        try {
            assertEquals("网络不稳定", toastAfter(next::performClick));
        } finally {
            Host.useBackend();
        }
        // After a failed order the button must stay clickable and the screen open, so the order
        // can be retried.
        assertTrue(next.isClickable());
        assertFalse(buy.isFinishing());
    }

    /** Detaches (the view goes, as when paging away) or attaches the fragments at once. */
    static void attach(FragmentManager fm, List<Fragment> pages, boolean attach) {
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : pages) {
            if (attach) {
                t.attach(f);
            } else {
                t.detach(f);
            }
        }
        // commitNow applies the transaction synchronously, so the views are gone or back by the
        // time it returns.
        t.commitNow();
    }

    @Test
    public void answersAfterTheViewsAreGoneAreDropped() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        FragmentManager mainFm = main.getSupportFragmentManager();
        // Runs the tab switch now, so the lessons fragment is already in getFragments when it is
        // searched.
        mainFm.executePendingTransactions();
        // The lessons tab's view goes before its list arrives.
        attach(mainFm, Collections.singletonList(mainFm.getFragments().stream().filter(f -> f instanceof FragmentOne).findFirst().get()), false);
        Host.answersArrive();
        // The video pages' views go and come back; the second time they go before their lists arrive.
        VideoGkActivity video = Robolectric.buildActivity(VideoGkActivity.class).setup().get();
        FragmentManager fm = video.getSupportFragmentManager();
        // Copied, so the same fragment objects can be attached and detached again whatever the
        // manager returns later.
        List<Fragment> pages = new ArrayList<>(fm.getFragments());
        attach(fm, pages, false);
        attach(fm, pages, true);
        attach(fm, pages, false);
        Host.answersArrive();
        // With the views back, both lists must still fill; the waits below fail if a dropped
        // answer left a page empty.
        attach(fm, pages, true);
        ExpandableListView chapters = video.findViewById(R.id.video_one_exp_lv);
        Host.waitFor(() -> chapters.getExpandableListAdapter() != null);
        RecyclerView pictures = video.findViewById(R.id.rv_frag_video);
        Host.waitFor(() -> pictures.getAdapter() != null);
    }

    /**
     * Both prices are stored before the page is built. They are in hundredths: 9900 shows as 99,
     * 12345 as 123.45, 20000 as 200.
     */
    static CourseActivity coursePage(int oprice, int dprice) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveCourseOPrice(app, oprice);
        SharedPreferencesUtils.saveCourseDPrice(app, dprice);
        return Robolectric.buildActivity(CourseActivity.class).setup().get();
    }

    @Test
    public void originalPriceShowsOnlyWhenDiscounted() {
        CourseActivity full = coursePage(9900, 9900);
        assertEquals("￥ 99元", text(full, R.id.tv_price_now));
        assertNull(text(full, R.id.tv_price_before));
        CourseActivity cut = coursePage(20000, 12345);
        assertEquals("￥ 123.45元", text(cut, R.id.tv_price_now));
        assertEquals("原价￥ 200元", text(cut, R.id.tv_price_before));
        // Masking with the flag checks that strike-through is set, whatever other paint flags are
        // on.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, ((TextView) cut.findViewById(R.id.tv_price_before)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void noOrderStringFromBackendFailsThePayment() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setUid(app, "10001");
        // The backend does not know this order id, so it returns no order string, and the pay
        // button must still end in the failure toast.
        SharedPreferencesUtils.saveOid(app, "O-unknown");
        PayCourseActivity pay = Robolectric.buildActivity(PayCourseActivity.class).setup().get();
        assertEquals("支付失败", toastAfter(() -> pay.findViewById(R.id.btn_pay).performClick()));
    }
}
