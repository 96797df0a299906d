package com.dormerel.examinationjapanese.open;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.MainTwoActivity;
import com.dormerel.examinationjapanese.activity.OpenClassActivity;
import com.dormerel.examinationjapanese.activity.WelcomeActivity;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.adapter.find.openclass.OpenClassLiveAdapter;
import com.dormerel.examinationjapanese.model.OpenClassListBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import com.google.gson.Gson;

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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import static com.dormerel.examinationjapanese.question.QuestionTest.next;
import static com.dormerel.examinationjapanese.question.QuestionTest.row;
import static com.dormerel.examinationjapanese.question.QuestionTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OpenClassTest.ShadowLive.class)
public class OpenClassTest {
    /** Records which room the app enters through the live-video stand-in. */
    @Implements(LiveSDKWithUI.class)
    public static class ShadowLive {
        static String entered;

        @Implementation
        public static void enterRoom(Context context, String code, String name, LiveSDKWithUI.LiveSDKEnterRoomListener l) {
            entered = code + "/" + name;
        }
    }

    private MainTwoActivity main;

    @Before
    public void setUp() {
        Host.backend();
        ShadowLive.entered = null;
    }

    /** Starts the app signed in as uid and opens the open-class tab. */
    private RecyclerView openTab(String uid) {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WelcomeActivity welcome = next(login, WelcomeActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WELCOME_DELAY));
        main = next(welcome, MainTwoActivity.class).get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_open);
        Host.waitFor(() -> main.findViewById(R.id.rv_lesson_open) != null && rows(main.findViewById(R.id.rv_lesson_open)) == 3);
        return main.findViewById(R.id.rv_lesson_open);
    }

    private static void click(RecyclerView list, int i) {
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_home_live).performClick();
    }

    @Test
    public void listShowsRooms() {
        RecyclerView list = openTab("10001");
        String live = row(list, 0);
        assertTrue(live, live.matches("五十音公开课\\|开课：\\d\\d-\\d\\d \\d\\d:\\d\\d\\|林老师\\|观看 \\|35\\|预约 \\|\\d+\\|进入"));
        boolean startShown = false;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        for (int m = 20; m < 200; m++) {
            startShown |= live.contains(format.format(new Date(System.currentTimeMillis() - m * 60000L)));
        }
        assertTrue(startShown);
        assertTrue(row(list, 1).matches("高考语法冲刺\\|开课：.*\\|王老师\\|观看 \\|0\\|预约 \\|\\d+\\|预约"));
    }

    /** Live wins over reserved; a reserved room that is not live reads 已预约. */
    @Test
    public void buttonLabelRule() {
        for (String room : new String[]{"r1", "r3"}) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "10002");
            params.put("room_id", room);
            String[] done = {null};
            OkHttpManager.getInstance().postRequest("http://www.learning-api.example/live/user_reserve_live_lesson", new LoadCallBack<String>(null) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    done[0] = s;
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    done[0] = "error";
                }
            }, params);
            Host.waitFor(() -> done[0] != null);
        }
        RecyclerView list = openTab("10002");
        assertTrue(row(list, 0).endsWith("|进入"));
        assertTrue(row(list, 1).endsWith("|预约"));
        assertTrue(row(list, 2).endsWith("|已预约"));
    }

    @Test
    public void liveRowEntersTheRoom() {
        click(openTab("10001"), 0);
        Host.waitFor(() -> ShadowLive.entered != null);
        assertEquals("stu-r1/学员", ShadowLive.entered);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The list said live, the re-read says not started: the toast shows, then the room is entered. */
    @Test
    public void notStartedRoomShowsToast() {
        RecyclerView list = openTab("10001");
        OpenClassListBean bean = new Gson().fromJson("{\"rv\":[{\"live_type\":\"LIVEING\",\"student_code\":\"stu-r1\"},"
                + "{\"live_type\":\"LIVEING\",\"student_code\":\"stu-r2\"}]}", OpenClassListBean.class);
        list.setAdapter(new OpenClassLiveAdapter(main, bean.getRv(), "10001"));
        row(list, 1);
        click(list, 1);
        Host.waitFor(() -> ShadowLive.entered != null);
        assertEquals("当前未到开播时间", ShadowToast.getTextOfLatestToast());
        assertEquals("stu-r2/学员", ShadowLive.entered);
    }

    @Test
    public void openClassPageReserves() {
        RecyclerView list = openTab("10001");
        String before = row(list, 2);
        assertTrue(before.endsWith("|预约"));
        click(list, 2);
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        OpenClassActivity page = next(main, OpenClassActivity.class).get();
        RecyclerView images = page.findViewById(R.id.lv_course);
        Button pay = page.findViewById(R.id.rl_pay);
        Host.waitFor(() -> rows(images) == 1);
        assertEquals("立即预约", pay.getText().toString());
        assertTrue(pay.isClickable());
        pay.performClick();
        Host.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已成功预约", pay.getText().toString());
        assertFalse(pay.isClickable());
        // The backend keeps it: the page and the list show it reserved next time.
        OpenClassActivity again = Robolectric.buildActivity(OpenClassActivity.class, page.getIntent()).setup().get();
        Host.waitFor(() -> rows(again.findViewById(R.id.lv_course)) == 1);
        assertEquals("已成功预约", ((Button) again.findViewById(R.id.rl_pay)).getText().toString());
        assertFalse(again.findViewById(R.id.rl_pay).isClickable());
        String after = row(openTab("10001"), 2);
        assertTrue(after.endsWith("|已预约"));
        int count = Integer.parseInt(before.split("\\|")[6]);
        assertEquals(String.valueOf(count + 1), after.split("\\|")[6]);
    }
}
