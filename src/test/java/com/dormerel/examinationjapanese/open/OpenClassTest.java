/*
 * Robolectric tests of the open-class tab: the three rows and their button labels, entering a live
 * room, and reserving from the class page. ShadowLive replaces LiveSDKWithUI.enterRoom for every
 * test in the class and only records the room code and user name in a static field, which setUp
 * clears. openTab stores a uid, walks the login, welcome and main screens, and selects the tab,
 * setting main for later steps. Row text and counts come from QuestionTest's row and rows helpers.
 */
package com.dormerel.examinationjapanese.open;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.dormerel.examinationjapanese.*;
import com.dormerel.examinationjapanese.activity.*;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.adapter.find.openclass.OpenClassLiveAdapter;
import com.dormerel.examinationjapanese.model.OpenClassListBean;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Map;

import static com.dormerel.examinationjapanese.question.QuestionTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OpenClassTest.ShadowLive.class)
public class OpenClassTest {
    /** Records the room entered through the live-video stand-in. */
    @Implements(LiveSDKWithUI.class)
    public static class ShadowLive {
        /**
         * Shared across tests; clearing it in setUp makes each wait for a non-null value see only
         * this test's room.
         */
        static String entered;

        @Implementation
        public static void enterRoom(Context c, String code, String name, LiveSDKWithUI.LiveSDKEnterRoomListener x) {
            // Kept as code/name, so the live row in liveRowEntersTheRoom gives "stu-r1/学员".
            entered = code + "/" + name;
        }
    }

    private MainTwoActivity main;

    @Before
    public void setUp() {
        Host.backend();
        ShadowLive.entered = null;
    }

    private RecyclerView openTab(String uid) {
        // Set before LoginActivity is built because, with a stored uid, the login screen is
        // expected to start WelcomeActivity, which next asserts.
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        WelcomeActivity welcome = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), WelcomeActivity.class).get();
        // Moves the main looper past the welcome delay so the welcome screen starts
        // MainTwoActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WELCOME_DELAY));
        main = next(welcome, MainTwoActivity.class).get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_open);
        // Waits for exactly three rows because the tests read positions 0 to 2.
        Host.waitFor(() -> rows(main.findViewById(R.id.rv_lesson_open)) == 3);
        return main.findViewById(R.id.rv_lesson_open);
    }

    private static void click(RecyclerView list, int i) {
        // Needs a laid-out view holder at i; row lays the list out, which is why
        // notStartedRoomShowsToast calls it before clicking.
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_home_live).performClick();
    }

    /** Button: 进入 for a live room even if reserved, 已预约 for a reserved one, 预约 otherwise. */
    @Test
    public void listShowsRoomsAndButtonLabels() {
        for (String room : new String[]{"r1", "r3"}) {
            // Reserves r1 and r3 for uid 10002 on the backend before the list loads.
            send("http://www.learning-api.example/live/user_reserve_live_lesson", Map.of("uid", "10002", "room_id", room));
        }
        RecyclerView list = openTab("10002");
        String live = row(list, 0);
        // Row 0 is the live room r1; although it is reserved, it still shows 进入. Fields are joined
        // with |, and the last two are the count after 预约 and the button text.
        assertTrue(live, live.matches("五十音公开课\\|.*\\|林老师\\|观看 \\|35\\|预约 \\|\\d+\\|进入"));
        boolean shown = false; // r1 started 20 minutes before the backend
        // The start time is shown to the minute, and the time since the backend started is
        // unknown, so offsets of 20 to 199 minutes are tried. If the backend started 3 minutes
        // ago, m = 23 matches.
        for (int m = 20; m < 200; m++) {
            shown |= live.contains(new SimpleDateFormat("开课：MM-dd HH:mm").format(System.currentTimeMillis() - m * 60000L));
        }
        assertTrue(shown);
        // Row 1 is not reserved by 10002 and shows 预约; row 2 ends with 已预约.
        assertTrue(row(list, 1).matches("高考语法冲刺\\|开课：.*\\|王老师\\|观看 \\|0\\|预约 \\|\\d+\\|预约"));
        assertTrue(row(list, 2).endsWith("|已预约"));
    }

    @Test
    public void liveRowEntersTheRoom() {
        click(openTab("10001"), 0);
        Host.waitFor(() -> ShadowLive.entered != null);
        assertEquals("stu-r1/学员", ShadowLive.entered);
        // Entering goes only through the SDK call: there is no toast and no started activity.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The row says live, the re-read list says not started: toast, then the room. */
    @Test
    public void notStartedRoomShowsToast() {
        RecyclerView list = openTab("10001");
        // An adapter over two rows parsed from JSON, both marked LIVEING, with student code stu-r2
        // on the second, for uid 10001.
        list.setAdapter(new OpenClassLiveAdapter(main, new Gson().fromJson("{\"rv\":[{\"live_type\":\"LIVEING\"},"
                + "{\"live_type\":\"LIVEING\",\"student_code\":\"stu-r2\"}]}", OpenClassListBean.class).getRv(), "10001"));
        row(list, 1);
        click(list, 1);
        Host.waitFor(() -> ShadowLive.entered != null);
        assertEquals("当前未到开播时间", ShadowToast.getTextOfLatestToast());
        assertEquals("stu-r2/学员", ShadowLive.entered);
    }

    @Test
    public void openClassPageReserves() {
        RecyclerView list = openTab("10001");
        // For uid 10001, row 2 is not reserved, so its button opens the class page rather than a
        // room.
        assertTrue(row(list, 2).endsWith("|预约"));
        click(list, 2);
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        OpenClassActivity page = next(main, OpenClassActivity.class).get();
        Button pay = page.findViewById(R.id.rl_pay);
        Host.waitFor(() -> rows(page.findViewById(R.id.lv_course)) == 1);
        assertEquals("立即预约", pay.getText().toString());
        assertTrue(pay.isClickable());
        pay.performClick();
        Host.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已成功预约", pay.getText().toString());
        assertFalse(pay.isClickable());
        // The backend keeps it: page and list show it reserved next time.
        OpenClassActivity again = Robolectric.buildActivity(OpenClassActivity.class, page.getIntent()).setup().get();
        Host.waitFor(() -> rows(again.findViewById(R.id.lv_course)) == 1);
        assertEquals("已成功预约", ((Button) again.findViewById(R.id.rl_pay)).getText().toString());
        assertFalse(again.findViewById(R.id.rl_pay).isClickable());
        assertTrue(row(openTab("10001"), 2).endsWith("|已预约"));
    }
}
