/*
 * Robolectric tests of the kana book, recitation, quiz and level screens, driven from sign-in to
 * results against the local backend Host starts. Helpers reach each screen by taking the intent
 * the previous activity started and building that activity from it (follow), find tone fragments
 * through nested fragment managers (tone), and read or click grid rows as the real adapter builds
 * them (grid, click). signIn goes through the login form and the network, while stored presets a
 * uid so LoginActivity goes to WelcomeActivity and then MainTwoActivity. Tests assert on started
 * intents and their extras as well as on visible text.
 */
package com.dormerel.examinationjapanese.fifty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.MainActivity;
import com.dormerel.examinationjapanese.activity.MainTwoActivity;
import com.dormerel.examinationjapanese.activity.WelcomeActivity;
import com.dormerel.examinationjapanese.activity.fifty.*;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.activity.pass.*;
import com.dormerel.examinationjapanese.fragment.fiftytonebook.*;
import com.dormerel.examinationjapanese.model.PassBean;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;
import com.dormerel.examinationjapanese.util.Until;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiftyTest {

    @Before
    public void setUp() {
        Host.backend();
        // Every MediaPlayer data source reports a 300 ms duration and no preparation delay, so the
        // sounds the quiz and recitation screens play can finish while the looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Advances the paused main looper's clock by ms and runs the work posted for that span, such
     * as the welcome delay or the pause after an answer.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Fills in the login form and submits, then polls the looper until the backend's answer,
     * handled off the main thread, leads to a started activity.
     */
    private static MainActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_sub).performClick();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }

    /**
     * With a stored uid LoginActivity goes straight to WelcomeActivity, and idling for
     * WELCOME_DELAY lets its delayed move to MainTwoActivity run.
     */
    private static MainTwoActivity stored() {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "10001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WelcomeActivity welcome = follow(login, WelcomeActivity.class);
        idle(WelcomeActivity.WELCOME_DELAY);
        return follow(welcome, MainTwoActivity.class);
    }

    /**
     * Turns a missing fragment into a failure naming the class instead of a later
     * NullPointerException.
     */
    private static <T extends Fragment> T tone(FragmentActivity a, Class<T> cls) {
        T t = tone(a.getSupportFragmentManager(), cls);
        if (t == null) {
            throw new AssertionError("no " + cls.getSimpleName());
        }
        return t;
    }

    /** The first fragment of the class in fm or, depth first, in its fragments' child managers. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tone(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Depth first: a fragment of the class is returned itself, otherwise its child manager
            // is searched before the next sibling.
            T t = cls.isInstance(f) ? (T) f : tone(f.getChildFragmentManager(), cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Joins the adapter's items in order and appends the go-pass button label, giving for example
     * "あかさたなはまやらわん 清音平假名闯关".
     */
    private static String grid(Fragment f) {
        Adapter adapter = ((GridView) f.getView().findViewById(R.id.tone_gv_two)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(adapter.getItem(i));
        }
        return out + " " + text(f.getView(), R.id.btn_tone_go_pass);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks button id of grid row i (i < 0: the fragment's own view id), as the real adapter builds it. */
    private static void click(Fragment f, int i, int id) {
        // A row built by getView with no convertView is never attached to the grid, but its
        // buttons carry the adapter's listeners, so clicking them acts as tapping that row.
        GridView gv = f.getView().findViewById(R.id.tone_gv_two);
        (i < 0 ? f.getView() : gv.getAdapter().getView(i, null, gv)).findViewById(id).performClick();
    }

    /**
     * Joins the visible texts under ll_recite_kana in screen order, for example "かきくけこ" for the
     * second row.
     */
    private static String kana(Activity a) {
        return String.join("", Host.texts(a.findViewById(R.id.ll_recite_kana)));
    }

    private static void page(MainActivity main, int n) {
        ((ViewPager) main.findViewById(R.id.viewPager_tone)).setCurrentItem(n);
        // Lets the page change and any fragment it creates settle before the caller looks for
        // fragments.
        idle(100);
    }

    /**
     * Missing extras read as 0, so an absent region or position fails any nonzero expectation.
     */
    private static Intent assertQuiz(Activity from, int region, int position) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(region, intent.getIntExtra("region", 0));
        assertEquals(position, intent.getIntExtra("position", 0));
        return intent;
    }

    @Test
    public void bookShowsThreePagesSwitchingScripts() {
        MainActivity main = signIn();
        // Page 1 holds the voiced sounds; page 2 is selected before the fragments are read, and
        // each right button switches its grid and label from hiragana to katakana.
        assertEquals("浊音/半浊音", ((ViewPager) main.findViewById(R.id.viewPager_tone)).getAdapter().getPageTitle(1));
        page(main, 2);
        ToneOneFragment one = tone(main, ToneOneFragment.class);
        assertEquals("あかさたなはまやらわん 清音平假名闯关", grid(one));
        click(one, -1, R.id.btn_tone_one_right);
        assertEquals("アカサタナハマヤラワン 清音片假名闯关", grid(one));
        click(one, -1, R.id.btn_tone_go_pass);
        // In the book the fragment's own go-pass button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        ToneTwoFragment two = tone(main, ToneTwoFragment.class);
        assertEquals("がざだばぱ 浊音/半浊音平假名闯关", grid(two));
        click(two, -1, R.id.btn_tone_one_right);
        assertEquals("ガザダバパ 浊音/半浊音片假名闯关", grid(two));
        ToneThreeFragment three = tone(main, ToneThreeFragment.class);
        assertTrue(grid(three).startsWith("きゃしゃちゃ"));
        click(three, -1, R.id.btn_tone_one_right);
        assertTrue(grid(three).startsWith("キャシャチャ"));
    }

    @Test
    public void studyButtonRecitesTheRow() {
        MainActivity main = signIn();
        ToneOneFragment one = tone(main, ToneOneFragment.class);
        // Row 1 is the か row, so its study button opens ReciteWordsActivity with those five kana.
        click(one, 1, R.id.btn_tone_study);
        ReciteWordsActivity recite = follow(main, ReciteWordsActivity.class);
        assertEquals("かきくけこ", kana(recite));
        ((ViewGroup) recite.findViewById(R.id.ll_recite_kana)).getChildAt(2).performClick();
        // Tapping the third kana starts the music service with that kana's raw resource in the
        // "musicId" extra.
        assertEquals(R.raw.f9, shadowOf(recite).getNextStartedService().getIntExtra("musicId", 0));
        recite.findViewById(R.id.tv_recite_back).performClick();
        assertTrue(recite.isFinishing());

        // After the switch to katakana, row 10 is the single ン row, so the recitation screen lists
        // one kana.
        click(one, -1, R.id.btn_tone_one_right);
        click(one, 10, R.id.btn_tone_study);
        assertEquals("ン", kana(follow(main, ReciteWordsActivity.class)));
        ToneTwoFragment two = tone(main, ToneTwoFragment.class);
        // The voiced fragment opens ReciteWordsTwoActivity; row 2 is the だ row and row 3 the ば
        // row, whose first kana plays the resource the quiz test later ties to ば.
        click(two, 2, R.id.btn_tone_study);
        assertEquals("だぢづでど", kana(follow(main, ReciteWordsTwoActivity.class)));
        click(two, 3, R.id.btn_tone_study);
        ReciteWordsTwoActivity ba = follow(main, ReciteWordsTwoActivity.class);
        ((ViewGroup) ba.findViewById(R.id.ll_recite_kana)).getChildAt(0).performClick();
        assertEquals(R.raw.a19, shadowOf(ba).getNextStartedService().getIntExtra("musicId", 0));
        page(main, 2);
        ToneThreeFragment three = tone(main, ToneThreeFragment.class);
        click(three, -1, R.id.btn_tone_one_right);
        // Row 10 of the katakana contracted-sound grid is the ピャ row, opened in
        // ReciteWordsFourActivity.
        click(three, 10, R.id.btn_tone_study);
        assertEquals("ピャピュピョ", kana(follow(main, ReciteWordsFourActivity.class)));
    }

    @Test
    public void passButtonOpensTheQuizAtClampedLevel() {
        MainActivity main = signIn();
        page(main, 2);
        ToneOneFragment one = tone(main, ToneOneFragment.class);
        // The pass button starts AnswerActivity with a region per fragment and script and a level
        // of row index plus one, capped: row 1 gives level 2, row 10 of clear katakana 9, voiced
        // row 4 gives 5, and contracted rows 6 and 10 both give 5.
        click(one, 1, R.id.btn_tone_pass);
        assertQuiz(main, 1, 2);
        click(one, -1, R.id.btn_tone_one_right);
        click(one, 10, R.id.btn_tone_pass);
        assertQuiz(main, 2, 9);
        ToneTwoFragment two = tone(main, ToneTwoFragment.class);
        click(two, 4, R.id.btn_tone_pass);
        assertQuiz(main, 3, 5);
        ToneThreeFragment three = tone(main, ToneThreeFragment.class);
        click(three, 6, R.id.btn_tone_pass);
        assertQuiz(main, 7, 5);
        click(three, -1, R.id.btn_tone_one_right);
        click(three, 10, R.id.btn_tone_pass);
        AnswerActivity quiz = Robolectric.buildActivity(AnswerActivity.class, assertQuiz(main, 8, 5)).setup().get();
        // The first kana is filled in after setup, so the test waits for it before comparing.
        Host.waitFor(() -> !text(quiz, R.id.tv_words_show).isEmpty());
        assertEquals("ジャ", text(quiz, R.id.tv_words_show));
    }

    @Test
    public void classTabOpensTheLevelList() {
        // Selecting the class tab shows the level page; choosing the voiced option and then its
        // katakana entry opens PassShowActivity with five levels.
        MainTwoActivity home = stored();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_class);
        idle(100);
        home.findViewById(R.id.tv_pass_zhuo).performClick();
        home.findViewById(R.id.rl_pass_go_pian).performClick();
        PassShowActivity show = follow(home, PassShowActivity.class);
        assertEquals("浊音片假名闯关", text(show, R.id.tv_pass_show_title));
        ListView lv = show.findViewById(R.id.lv_pass_show);
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("第3关", lv.getAdapter().getItem(2));
        // performItemClick calls the list's item listener directly with position 2, the third
        // level, which starts the quiz at region 4, position 3.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertQuiz(show, 4, 3);
    }

    /** Taps the option showing text, or (right false) the first other option. */
    private static void tap(AnswerActivity quiz, String text, boolean right) {
        // Measuring and laying out at 480x2000 turns every option row into a child view before the
        // search; with right false the first option whose text differs is tapped.
        RecyclerView rv = quiz.findViewById(R.id.rv_answer);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (right == text.equals(text(item, R.id.tv_review_mean))) {
                item.findViewById(R.id.rl_review_item).performClick();
                // Gives the quiz time to check the answer and move on before the next tap.
                idle(600);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Plays a level: stage one picks the other script, stage two the shown one; wrongN items tapped wrong first. */
    private static PassResultActivity play(AnswerActivity quiz, String[] shown, String[] other, int wrong1, int wrong2) {
        // Stage one shows each kana and expects the other script, stage two expects the shown kana
        // back; after the last correct tap the quiz starts PassResultActivity.
        Host.waitFor(() -> !text(quiz, R.id.tv_words_show).isEmpty());
        for (int k = 0; k < shown.length; k++) {
            assertEquals(shown[k], text(quiz, R.id.tv_words_show));
            if (k < wrong1) {
                // Two wrong taps on the same item check that repeated mistakes on one item count
                // once.
                tap(quiz, other[k], false);
                tap(quiz, other[k], false);
            }
            tap(quiz, other[k], true);
        }
        for (int k = 0; k < shown.length; k++) {
            if (k < wrong2) {
                tap(quiz, shown[k], false);
            }
            tap(quiz, shown[k], true);
        }
        return follow(quiz, PassResultActivity.class);
    }

    @Test
    public void quizCountsOneMistakePerItemAndShowsTheResult() {
        MainActivity main = signIn();
        click(tone(main, ToneOneFragment.class), 0, R.id.btn_tone_pass);
        AnswerActivity quiz = follow(main, AnswerActivity.class);
        assertEquals("请选与当前一致的片假名", text(quiz, R.id.tv_answer_title));
        // wrong1 = 2 and wrong2 = 1 give 3 mistakes, not 5: items 0 and 1 in stage one and item 0
        // in stage two. The 15 taps each idle 600 ms, so the looper clock moves 9 s, above the
        // asserted 5 s minimum.
        PassResultActivity result = play(quiz, "あいうえお".split(""), "アイウエオ".split(""), 2, 1);
        Intent intent = result.getIntent();
        assertEquals(1, intent.getIntExtra("passResult", 0));
        assertEquals(3, intent.getIntExtra("wrongNum", 0));
        int time = intent.getIntExtra("time", 0);
        assertTrue(time >= 5);
        List<String> texts = Host.texts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("清音平假名闯关 第1关",
                "闯关完成，还有答错的题", "答错：3题", "用时：" + time + "秒")));
    }

    @Test
    public void quizWithoutMistakesIsAPerfectPass() {
        // Built straight from an intent, so no sign-in is needed; region 7 at position 5 is the じゃ
        // and びゃ level.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("region", 7).putExtra("position", 5);
        AnswerActivity quiz = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        PassResultActivity result = play(quiz, "じゃ,じゅ,じょ,びゃ,びゅ,びょ".split(","),
                "ジャ,ジュ,ジョ,ビャ,ビュ,ビョ".split(","), 0, 0);
        assertEquals(2, result.getIntent().getIntExtra("passResult", 0));
        // The default of -1 makes a missing wrongNum fail instead of passing as 0.
        assertEquals(0, result.getIntent().getIntExtra("wrongNum", -1));
        assertTrue(Host.texts(result.getWindow().getDecorView()).contains("完美通关，全部答对！"));
        result.findViewById(R.id.btn_pass_result_back).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void stageTwoPlaysTheShownKanaAndTheTimerEndsWithTheScreen() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer the quiz creates, so the last one shows which
        // sound was played most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("region", 3).putExtra("position", 4);
        ActivityController<AnswerActivity> c = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        AnswerActivity quiz = c.get();
        Host.waitFor(() -> !text(quiz, R.id.tv_words_show).isEmpty());
        // Region 3 at position 4 is the ば row; five correct katakana taps finish stage one.
        for (String k : "バビブベボ".split("")) {
            tap(quiz, k, true);
        }
        assertEquals(R.raw.a19, players.get(players.size() - 1).getSourceResId()); // ば
        tap(quiz, "ば", true);
        assertEquals(R.raw.a20, players.get(players.size() - 1).getSourceResId()); // び
        String time = text(quiz, R.id.tv_answer_recLen);
        // After the activity is destroyed, 3 s of looper time must leave the time label unchanged,
        // so no timer callback still updates it.
        c.pause().stop().destroy();
        idle(3000);
        assertEquals(time, text(quiz, R.id.tv_answer_recLen));
    }

    @Test
    public void randomGivesThreeOtherKanaAndTheAnswerOnce() throws Exception {
        // Reads the pass11.js asset through Until.getJson and parses it into a PassBean.
        PassBean bean = new Gson().fromJson(Until.getJson(RuntimeEnvironment.getApplication(), "pass11.js"), PassBean.class);
        for (int now = 0; now < bean.getArr().size(); now++) {
            for (int n = 0; n < 30; n++) {
                // Thirty draws for each answer index: every draw must hold four distinct kana with
                // that index's answer in the last place.
                List<String> got = AnswerActivity.random(bean, bean.getArr().size() - 1, now);
                assertEquals(4, new HashSet<>(got).size());
                assertEquals(bean.getArr().get(now).getJa(), got.get(3));
            }
        }
    }

    @Test
    public void homeOpensTheBookWithTheScriptSwitch() {
        MainTwoActivity home = stored();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.tv_fifty_tone).performClick();
        FiftyToneActivity book = follow(home, FiftyToneActivity.class);
        // The book's script switch changes all three fragments at once: pian to katakana, ping
        // back to hiragana.
        book.findViewById(R.id.tv_fifty_tone_pian).performClick();
        assertEquals("アカサタナハマヤラワン 清音片假名闯关", grid(tone(book, ToneOneFragment.class)));
        assertTrue(grid(tone(book, ToneTwoFragment.class)).startsWith("ガザ"));
        assertTrue(grid(tone(book, ToneThreeFragment.class)).startsWith("キャ"));
        book.findViewById(R.id.tv_fifty_tone_ping).performClick();
        assertTrue(grid(tone(book, ToneOneFragment.class)).startsWith("あか"));
        book.findViewById(R.id.tv_fifty_back).performClick();
        assertTrue(book.isFinishing());
    }
}
