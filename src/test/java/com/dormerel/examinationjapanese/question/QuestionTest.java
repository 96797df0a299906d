/*
 * Robolectric tests of the question-and-answer screens: the list on the notifications tab, asking,
 * answering, pull to refresh, paging, and behaviour with the network down. Data is seeded by
 * posting through the app's own OkHttpManager with send and post. The UI is then driven by clicks,
 * synthetic finger drags and lifecycle calls. row, rows and next are public and used by other test
 * classes. busy and loadMoreTo read the list's private loadingMore and refreshing flags by
 * reflection to know when a load has ended.
 */
package com.dormerel.examinationjapanese.question;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.EditText;

import com.dormerel.examinationjapanese.*;
import com.dormerel.examinationjapanese.activity.MainActivity;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.activity.question.*;
import com.dormerel.examinationjapanese.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.*;
import java.util.Map;
import java.util.function.IntPredicate;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Host.useBackend();
    }

    /**
     * Reads a boolean field by name from the list object, so the list's class must declare
     * loadingMore or refreshing.
     */
    private static boolean busy(RecyclerView list, String what) {
        return ReflectionHelpers.getField(list, what);
    }

    public static String send(String url, Map<String, String> params) {
        // A one-element array lets the anonymous callback hand back the body; it stays null until
        // a callback runs.
        String[] body = {null};
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<String>(null) {
            @Override
            protected void onSuccess(Call c, Response r, String s) {
                body[0] = s;
            }

            @Override
            protected void onError(Call c, int code, Exception e) {
                // Any failure becomes the string "error", which also ends the wait.
                body[0] = "error";
            }
        }, params);
        Host.waitFor(() -> body[0] != null);
        return body[0];
    }

    /** Posts a question, or an answer to question qid; returns rv (a new question's id). */
    static String post(String uid, String content, String qid) {
        // Built by concatenation with no escaping, so content must not contain quotes or
        // backslashes; a null qid is written as the string "null".
        String data = "{\"uid\":\"" + uid + "\",\"content\":\"" + content + "\",\"question_id\":\"" + qid + "\"}";
        // Keeps only the rv value. A reply without "rv":"..." comes back whole, for example
        // "error".
        return send(qid == null ? "http://www.learning-api.example/studyabroad/userAddQuestion.php" : "http://www.exam-app.example/studyabroad/userAddAnswer.php?",
                Map.of("data", data)).replaceAll(".*\"rv\":\"([^\"]*)\".*", "$1");
    }

    public static String row(RecyclerView list, int i) {
        // Scrolling, then measuring and laying out at 480 by 800, gives the row at i a view
        // holder, which findViewHolderForAdapterPosition needs.
        list.scrollToPosition(i);
        list.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);
        return String.join("|", Host.texts(list.findViewHolderForAdapterPosition(i).itemView));
    }

    public static int rows(RecyclerView list) {
        // Returns -1 when the list or its adapter is missing, so waits for == n or > 0 keep
        // waiting until the adapter exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Consumes the recorded start and fails if it targets another class; setup brings the new
        // activity up to resumed.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A finger drag: down to the top and on (pull to refresh), or up to the end. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Sends 22 events at one timestamp: DOWN at i = 0, MOVE for 1 to 20, and UP at 21. y
        // starts near the top for a downward drag and near the bottom of the 800-pixel list for an
        // upward one, then moves by dy over the 20 moves; with dy = 5000 it ends at 5010.
        float y = dy > 0 ? 10 : 790;
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y + dy * Math.min(i, 20) / 20, 0));
        }
    }

    /** Pulls up to load more, again after each load, until the row count fits. */
    static void loadMoreTo(RecyclerView list, IntPredicate ok) {
        drag(list, -4000);
        Host.waitFor(() -> {
            // On each poll: while a load runs, wait for it to end; when none runs and ok holds,
            // stop; otherwise drag again.
            if ((boolean) ReflectionHelpers.getField(list, "loadingMore") || ok.test(rows(list))) {
                return !(boolean) ReflectionHelpers.getField(list, "loadingMore");
            }
            drag(list, -4000);
            return false;
        });
    }

    private RecyclerView openList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_sub).performClick();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = next(login, MainActivity.class);
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        Host.waitFor(() -> rows(main.get().findViewById(R.id.rv_frag_three)) > 0);
        return main.get().findViewById(R.id.rv_frag_three);
    }

    @Test
    public void listShowsNewestFirstAndPullReloads() {
        post("10001", "问一", null);
        post("10001", "问二", null);
        RecyclerView list = openList();
        // Newest first: 问二 was posted last. The row format is name|content|阅读 |count|回答 |count.
        assertEquals("晨星学员小林|问二|阅读 |0人阅读|回答 |0", row(list, 0));
        assertTrue(row(list, 1).contains("|问一|"));
        post("10002", "下拉", null);
        // A downward drag from the top is the pull to refresh that brings in uid 10002's question.
        drag(list, 5000);
        Host.waitFor(() -> row(list, 0).startsWith("王老师|下拉|"));
    }

    @Test
    public void askPostsTheQuestionAndTheListShowsIt() {
        RecyclerView list = openList();
        main.get().findViewById(R.id.miniFab).performClick();
        QuestionActivity ask = next(main.get(), QuestionActivity.class).get();
        ((EditText) ask.findViewById(R.id.et_question_content)).setText("片假名？");
        ask.findViewById(R.id.tv_question_sub).performClick();
        Host.waitFor(ask::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Leaving and returning to MainActivity reloads the list; the new question must appear
        // without a pull.
        main.pause().stop().restart().start().resume();
        Host.waitFor(() -> row(list, 0).contains("|片假名？|"));
    }

    @Test
    public void askRefusedStaysOpenAndSaysSo() {
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ask.findViewById(R.id.tv_question_sub).performClick(); // empty: the server refuses it
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("提问失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
    }

    /** With the network down, a pull and a load more each end their spinner. */
    @Test
    public void offlinePullAndLoadMoreStop() throws IOException {
        RecyclerView list = openList();
        row(list, rows(list) - 1);
        // Binds a free port and closes it at once, so requests to it find no listener and fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            Host.usePort(closed.getLocalPort());
        }
        // At the last row, an idle scroll state starts a load more at once, and it must end when
        // the request fails.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(busy(list, "loadingMore"));
        Host.waitFor(() -> !busy(list, "loadingMore"));
        row(list, 0);
        drag(list, 5000);
        assertTrue(busy(list, "refreshing"));
        Host.waitFor(() -> !busy(list, "refreshing"));
    }

    /** Pages 0, 1, 2...; an empty page does not advance the counter; a pull resets it. */
    @Test
    public void pagingRules() {
        for (int i = 0; i < 18; i++) {
            post("10001", "分页" + i, null);
        }
        RecyclerView list = openList();
        // Ten rows per page. The backend already holds some questions, so with the 18 posted here,
        // page 2 leaves a total between 21 and 29.
        assertEquals(10, rows(list));
        loadMoreTo(list, n -> n == 20);
        loadMoreTo(list, n -> n > 20);
        int total = rows(list);
        assertTrue(total < 30);
        loadMoreTo(list, n -> true); // page 3: empty
        assertEquals(total, rows(list));
        for (int i = 0; i < 10; i++) {
            post("10002", "再页" + i, null);
        }
        // The empty page did not advance the counter, so page 3 is asked again. Example: with 25
        // before, ten new questions make 35, page 3 holds 35 - 30 = 5, and the count becomes 25 +
        // 5 = 30.
        loadMoreTo(list, n -> n == total + (total + 10 - 30)); // page 3 again
        drag(list, 5000);
        Host.waitFor(() -> rows(list) == 10);
        loadMoreTo(list, n -> n == 20);
        // After the pull, the next load is page 1 rather than a repeat of page 0, so rows 0 and 10
        // differ.
        assertNotEquals(row(list, 0), row(list, 10));
    }

    /** A fresh question with two answers, opened from the list. */
    private ActivityController<QuestionsAndAnswersActivity> openQuestion() {
        String id = post("10001", "问答页", null);
        post("10002", "答一", id);
        post("10001", "答二", id);
        // The fresh question is row 0 because the list is newest first.
        openList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_question_item).performClick();
        ActivityController<QuestionsAndAnswersActivity> page = next(main.get(), QuestionsAndAnswersActivity.class);
        Host.waitFor(() -> rows(page.get().findViewById(R.id.rv_q_and_a)) == 4);
        return page;
    }

    @Test
    public void questionPageShowsQuestionAndAnswers() {
        RecyclerView answers = openQuestion().get().findViewById(R.id.rv_q_and_a);
        // Row 0 is the question with its answer count. The answers follow newest first, so 答二
        // comes before 答一.
        assertTrue(row(answers, 0).matches("晨星学员小林\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|问答页\\|回答2"));
        assertTrue(row(answers, 1).matches("晨星学员小林\\|答二\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(row(answers, 2).matches("王老师\\|答一\\|.*"));
    }

    @Test
    public void answerEmptyIsRefusedAndPostedShowsOnReturn() throws Exception {
        ActivityController<QuestionsAndAnswersActivity> page = openQuestion();
        page.get().findViewById(R.id.btn_answer).performClick();
        AnswerActivity answer = next(page.get(), AnswerActivity.class).get();
        answer.findViewById(R.id.tv_question_sub).performClick();
        assertEquals("回答不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(answer.isFinishing());
        Thread.sleep(1100); // a second click within a second is ignored
        ((EditText) answer.findViewById(R.id.et_question_content)).setText("多听多读");
        answer.findViewById(R.id.tv_question_sub).performClick();
        Host.waitFor(answer::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        // Returning to the page reloads it: one more row, the count 回答3, and the new answer first.
        page.pause().stop().restart().start().resume();
        RecyclerView answers = page.get().findViewById(R.id.rv_q_and_a);
        Host.waitFor(() -> rows(answers) == 5);
        assertTrue(row(answers, 0).endsWith("|回答3"));
        assertTrue(row(answers, 1).contains("|多听多读|"));
    }

    @Test
    public void pullBeforeTheQuestionArrives() throws IOException {
        String id = post("10001", "慢", null);
        try (ServerSocket mute = new ServerSocket(0)) {
            // The accept below fails after 10 seconds if the page never connects.
            mute.setSoTimeout(10000);
            Host.usePort(mute.getLocalPort());
            QuestionsAndAnswersActivity page = Robolectric.buildActivity(QuestionsAndAnswersActivity.class,
                    new Intent().putExtra("id", id)).setup().get();
            // setUp points the client back at the backend while the question's first request still
            // hangs on this socket; the pull must still end its spinner.
            try (Socket held = mute.accept()) { // the question's request, left unanswered
                setUp();
                RecyclerView answers = page.findViewById(R.id.rv_q_and_a);
                drag(answers, 5000);
                assertTrue(busy(answers, "refreshing"));
                Host.waitFor(() -> !busy(answers, "refreshing"));
            }
        }
    }
}
