package com.dormerel.examinationjapanese.question;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.MainActivity;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.activity.question.AnswerActivity;
import com.dormerel.examinationjapanese.activity.question.QuestionActivity;
import com.dormerel.examinationjapanese.activity.question.QuestionsAndAnswersActivity;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.IntPredicate;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Host.backend();
    }

    /** Posts a question (or, with a question id, an answer) straight to the backend stand-in. */
    static String post(String uid, String content, String qid) {
        String url = qid == null ? "http://www.learning-api.example/studyabroad/userAddQuestion.php"
                : "http://www.exam-app.example/studyabroad/userAddAnswer.php?";
        String data = "{\"uid\":\"" + uid + "\",\"content\":\"" + content + "\""
                + (qid == null ? "}" : ",\"question_id\":\"" + qid + "\"}");
        String[] rv = {null};
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<String>(null) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                rv[0] = s.replaceAll(".*\"rv\":\"([^\"]*)\".*", "$1");
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                rv[0] = "error";
            }
        }, Collections.singletonMap("data", data));
        Host.waitFor(() -> rv[0] != null);
        return rv[0];
    }

    public static String row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollToPosition(i);
        list.layout(0, 0, 480, 800);
        return String.join("|", Host.texts(list.findViewHolderForAdapterPosition(i).itemView));
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A finger drag on the list: down (dy > 0) scrolls to the top and pulls to refresh, up scrolls to the end. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 790;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Repeats the load-more gesture until the list holds n rows (a gesture during a load is ignored). */
    static void loadMoreTo(RecyclerView list, IntPredicate rowsOk) {
        Host.waitFor(() -> {
            if (rowsOk.test(rows(list))) {
                return true;
            }
            drag(list, -4000);
            return false;
        });
    }

    /** Waits until the list's load-more request has been answered. */
    static void loaded(RecyclerView list) throws Exception {
        Field f = XRecyclerView.class.getDeclaredField("loadingMore");
        f.setAccessible(true);
        Host.waitFor(() -> {
            try {
                return !f.getBoolean(list);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Signs in with the seed user and opens the questions tab of the main screen. */
    private RecyclerView openList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_sub).performClick();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        Host.waitFor(() -> main.get().findViewById(R.id.rv_frag_three) != null
                && rows(main.get().findViewById(R.id.rv_frag_three)) > 0);
        return main.get().findViewById(R.id.rv_frag_three);
    }

    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void listShowsNewestFirstAndPullReloads() {
        post("10001", "列表问题一", null);
        post("10001", "列表问题二", null);
        RecyclerView list = openList();
        assertEquals("晨星学员小林|列表问题二|阅读 |0人阅读|回答 |0", row(list, 0));
        assertTrue(row(list, 1).contains("|列表问题一|"));
        post("10002", "下拉后的问题", null);
        drag(list, 5000);
        Host.waitFor(() -> row(list, 0).startsWith("王老师|下拉后的问题|"));
    }

    @Test
    public void askPostsTheQuestionAndTheListShowsIt() {
        RecyclerView list = openList();
        main.get().findViewById(R.id.miniFab).performClick();
        QuestionActivity ask = next(main.get(), QuestionActivity.class).get();
        ((EditText) ask.findViewById(R.id.et_question_content)).setText("怎么记片假名？");
        ask.findViewById(R.id.tv_question_sub).performClick();
        Host.waitFor(ask::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        main.pause().stop().restart().start().resume();
        Host.waitFor(() -> row(list, 0).contains("|怎么记片假名？|"));
    }

    /** Paging: page 0, then pages 1, 2...; an empty page does not advance the counter; a pull resets it. */
    @Test
    public void pagingRules() throws Exception {
        for (int i = 0; i < 18; i++) {
            post("10001", "分页" + i, null);
        }
        RecyclerView list = openList();
        assertEquals(10, rows(list));
        loadMoreTo(list, n -> n == 20);
        loadMoreTo(list, n -> n > 20);
        int total = rows(list);
        assertTrue(total < 30);
        // Page 3 is empty: nothing added. Ten more questions fill page 3, which the next pull must ask for.
        drag(list, -4000);
        loaded(list);
        assertEquals(total, rows(list));
        for (int i = 0; i < 10; i++) {
            post("10002", "再分页" + i, null);
        }
        loadMoreTo(list, n -> n == total + (total + 10 - 30));
        drag(list, 5000);
        Host.waitFor(() -> rows(list) == 10);
        loadMoreTo(list, n -> n == 20);
    }

    /** Opens the question page of a fresh question with two answers. */
    private ActivityController<QuestionsAndAnswersActivity> openQuestion() {
        String id = post("10001", "问答页的问题", null);
        post("10002", "第一个回答", id);
        post("10001", "第二个回答", id);
        RecyclerView list = openList();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_question_item).performClick();
        ActivityController<QuestionsAndAnswersActivity> page = next(main.get(), QuestionsAndAnswersActivity.class);
        RecyclerView answers = page.get().findViewById(R.id.rv_q_and_a);
        Host.waitFor(() -> rows(answers) == 4);
        return page;
    }

    @Test
    public void questionPageShowsQuestionAndAnswers() {
        RecyclerView answers = openQuestion().get().findViewById(R.id.rv_q_and_a);
        assertEquals("晨星学员小林|晨星学员小林|问答页的问题|回答2", row(answers, 0));
        assertTrue(row(answers, 1).matches("晨星学员小林\\|第二个回答\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(row(answers, 2).matches("王老师\\|第一个回答\\|.*"));
    }

    @Test
    public void answerEmptyIsRefusedAndPostedShowsOnReturn() throws Exception {
        ActivityController<QuestionsAndAnswersActivity> page = openQuestion();
        page.get().findViewById(R.id.btn_answer).performClick();
        AnswerActivity answer = next(page.get(), AnswerActivity.class).get();
        answer.findViewById(R.id.tv_question_sub).performClick();
        assertEquals("回答不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(answer.isFinishing());
        Thread.sleep(1100);
        ((EditText) answer.findViewById(R.id.et_question_content)).setText("多听多读");
        answer.findViewById(R.id.tv_question_sub).performClick();
        Host.waitFor(answer::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        page.pause().stop().restart().start().resume();
        RecyclerView answers = page.get().findViewById(R.id.rv_q_and_a);
        Host.waitFor(() -> rows(answers) == 5);
        assertTrue(row(answers, 0).endsWith("|回答3"));
        assertTrue(row(answers, 1).contains("|多听多读|"));
    }
}
