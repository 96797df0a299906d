/*
 * Robolectric tests of the vocabulary flow on MainTwoActivity's home fragment: the plan card and
 * its refresh, the picture quiz in NewWordsActivity with hints and detail pages, finishing a plan,
 * review, downloading words into the LitePal table, the choice generator, word books and other
 * home entries. Each test signs in with its own uid, so backend plans stay separate. Screens are
 * chained by hand: next waits for and consumes the next started intent, and start checks its
 * target and builds that activity. idle moves the main looper's clock to run delayed work such as
 * the quiz's reaction to a pick.
 */
package com.dormerel.examinationjapanese.words;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.dormerel.examinationjapanese.*;
import com.dormerel.examinationjapanese.activity.*;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.activity.review.HomeReviewActivity;
import com.dormerel.examinationjapanese.activity.strengthen.NewStrengthenActivity;
import com.dormerel.examinationjapanese.activity.wordbook.*;
import com.dormerel.examinationjapanese.fragment.home.FragmentHome;
import com.dormerel.examinationjapanese.model.*;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    static final int BOOK = R.id.tv_frag_home_book_name;
    Application app;

    @Before
    public void setUp() {
        Host.backend();
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 100 ms duration and no preparation delay, so players can be
        // prepared without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static View view(Object o) {
        // Activities are searched from the decor view; anything else must already be a View.
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    static String text(Object o, int... ids) {
        // Texts of the given views joined by single spaces, in id order.
        StringJoiner out = new StringJoiner(" ");
        for (int id : ids) {
            out.add(((TextView) view(o).findViewById(id)).getText());
        }
        return out.toString();
    }

    MainTwoActivity home(String uid) {
        SharedPreferencesUtils.setUid(app, uid);
        // With the uid stored, the login screen is expected to start WelcomeActivity, and the
        // welcome delay then leads to MainTwoActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity welcome = start(WelcomeActivity.class, shadowOf(login).getNextStartedActivity());
        idle(WelcomeActivity.WELCOME_DELAY);
        MainTwoActivity main = start(MainTwoActivity.class, next(welcome));
        // A non-empty book name marks the plan as loaded.
        Host.waitFor(() -> text(main, BOOK).length() > 0);
        return main;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent next(Activity a) {
        Intent[] out = new Intent[1];
        // Assigns inside the condition, so the first recorded start is consumed and returned.
        // peekNextStartedActivity is used where a start must not be consumed.
        Host.waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static NewWordsActivity quiz(MainTwoActivity main) {
        click(main, R.id.btn_home_start);
        // Home's start button opens NewUpdateActivity, which in turn opens the quiz.
        return words(next(start(NewUpdateActivity.class, next(main))));
    }

    static NewWordsActivity words(Intent intent) {
        NewWordsActivity words = start(NewWordsActivity.class, intent);
        // The quiz counts as ready once its grid has an adapter.
        Host.waitFor(() -> ((GridView) words.findViewById(R.id.gv_words)).getAdapter() != null);
        return words;
    }

    static FragmentHome fragment(MainTwoActivity main) {
        // Assumes the home fragment is the first one in the manager.
        return (FragmentHome) main.getSupportFragmentManager().getFragments().get(0);
    }

    static List<WordDatabase> rows(String where, String value) {
        return LitePal.where(where + " = ?", value).find(WordDatabase.class);
    }

    static void pick(NewWordsActivity words, boolean right) {
        GridView grid = words.findViewById(R.id.gv_words);
        // The word being asked is the row at getWordsNum in the quiz's list.
        String ja = words.getDataBase().get(words.getWordsNum()).getJa();
        int i = 0;
        // Finds the first cell whose word matches (right) or differs (wrong). With no such cell, i
        // runs past the adapter and the call throws.
        while (ja.equals(((OneWordsBean) grid.getAdapter().getItem(i)).getJa()) != right) {
            i++;
        }
        // Clicks the picture in a view built for cell i, then idles 600 ms so the delayed reaction
        // runs.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_item_words_picture).performClick();
        idle(600);
    }

    static boolean shown(Object o, int id) {
        return view(o).findViewById(id).getVisibility() == View.VISIBLE;
    }

    int sound() {
        // Sounds are started as a service carrying musicId; the value is 0 when the extra is
        // missing.
        return shadowOf(app).getNextStartedService().getIntExtra("musicId", 0);
    }

    @Test
    public void homeShowsThePlanRefreshesAndServerError() {
        MainTwoActivity main = home("30001");
        // Book name, daily count, day, progress 0/12 and the button label.
        assertEquals("日语入门词汇 4 3 0/12 开始背单词", text(main, BOOK, R.id.tv_words_number, R.id.tv_frag_home_day,
                R.id.tv_progress_home, R.id.btn_home_start));
        ((TextView) main.findViewById(BOOK)).setText("");
        fragment(main).onRefresh();
        // After 900 ms the name is still cleared, so the refresh does not refill it earlier; 200
        // ms more lets it arrive.
        idle(900);
        assertEquals("", text(main, BOOK));
        idle(200);
        Host.waitFor(() -> text(main, BOOK).length() > 0);
        String url = Constant.getPlanningUrl;
        // The static URL is swapped and put back once the refresh has used it, so later tests get
        // the real one.
        Constant.getPlanningUrl = "http://www.learning-api.example/lesson/getLessonInfo.php?lid="; // answers rc 404
        fragment(main).onRefresh();
        idle(1000);
        Constant.getPlanningUrl = url;
        Host.waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pictureQuizAndDetail() {
        NewWordsActivity words = quiz(home("30003"));
        assertEquals("需新学:4 需复习:0 私は学校に行きます。", text(words, R.id.tv_need_lean, R.id.tv_need_review, R.id.tv_sentence_show));
        // A right pick plays R.raw.right, saves wordsNum 1 under words, and opens the detail.
        pick(words, true);
        assertEquals(R.raw.right, sound());
        assertEquals(1, app.getSharedPreferences("words", 0).getInt("wordsNum", 0));
        Activity detail = start(NewWordsDetailActivity.class, next(words));
        assertEquals("がっこう 名 学校 我去学校。", text(detail, R.id.tv_words_ci, R.id.tv_words_yinbiao, R.id.tv_words_fanyi, R.id.tv_words_lijufanyi));
        click(detail, R.id.rl_continue);
        // Continuing returns to the quiz with one less to learn, the next sentence, and the
        // previous word shown; clicking that word opens BeforeActivity.
        assertEquals("需新学:3 先生は教室にいます。 がっこう名学校", text(words, R.id.tv_need_lean, R.id.tv_sentence_show, R.id.tv_word_beforeWords));
        click(words, R.id.tv_word_beforeWords);
        assertEquals("がっこう", text(start(BeforeActivity.class, next(words)), R.id.tv_words_ci));
    }

    @Test
    public void hornSurvivesMissingOrFailedAudio() {
        MainTwoActivity main = home("30012");
        String audio = "http://127.0.0.1:" + Host.backend().port() + "/media/audio/701s.wav";
        // Setting this source throws, and the horn click below must survive it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), new IOException("no audio"));
        NewWordsActivity words = quiz(main);
        click(words, R.id.mhv_words_voice);
        // a word without sentence audio, its reading in brackets
        WordDatabase w = rows("tag", "701").get(0);
        // Row 701 gets its reading in full-width brackets and no sentence; after the reload, the
        // shown sentence colours only 学校.
        w.setJa("がっこう（学校）");
        w.setJsentence(null);
        LitePal.saveAll(Collections.singletonList(w));
        words = words(new Intent(app, NewWordsActivity.class));
        Spanned s = (Spanned) ((TextView) words.findViewById(R.id.tv_sentence_show)).getText();
        ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals("学校", s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        click(words, R.id.mhv_words_voice);
    }

    @Test
    public void wrongPicksShowHintsThenTheDetail() {
        NewWordsActivity words = quiz(home("30004"));
        click(words, R.id.rl_words_prompt);
        idle(10);
        assertTrue(shown(words, R.id.ll_words_show_one));
        pick(words, false);
        assertEquals(R.raw.wrong, sound());
        assertTrue(shown(words, R.id.ll_words_show_one));
        pick(words, false);
        // The first miss keeps the first hint, the second switches to the second hint, and the
        // third opens the detail.
        assertTrue(shown(words, R.id.ll_words_show_two) && !shown(words, R.id.ll_words_show_one));
        assertNull(shadowOf(words).peekNextStartedActivity());
        pick(words, false);
        click(start(NewWordsDetailActivity.class, next(words)), R.id.rl_continue);
        // the same word again; after the hint a single miss opens the detail at once
        assertEquals("需新学:4", text(words, R.id.tv_need_lean));
        pick(words, false);
        assertEquals("がっこう", next(words).getStringExtra("Ja"));
    }

    @Test
    public void finishingThePlanMarksTheBookThenStrengthenStartsAgain() throws InterruptedException {
        MainTwoActivity main = home("30005");
        NewWordsActivity words = quiz(main);
        Activity detail = null;
        for (int n = 0; n < 4; n++) {
            pick(words, true);
            detail = start(NewWordsDetailActivity.class, next(words));
            click(detail, R.id.rl_continue);
        }
        // After the fourth word, no screen follows the detail, and book 7 is marked complete.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertTrue(SharedPreferencesUtils.getIsCompleteWords(app, "7"));
        fragment(main).onResume();
        idle(1000);
        Thread.sleep(1100); // a second click within a second is ignored
        click(main, R.id.btn_home_start);
        // Starting a finished book goes to NewStrengthenActivity, which clears the mark and
        // wordsNum, starts NewUpdateActivity and finishes.
        Activity s = start(NewStrengthenActivity.class, next(main));
        assertFalse(SharedPreferencesUtils.getIsCompleteWords(app, "7"));
        assertEquals(0, app.getSharedPreferences("words", 0).getInt("wordsNum", -1));
        assertEquals(NewUpdateActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void reviewListsTheBooksWords() {
        MainTwoActivity main = home("30006");
        quiz(main);
        click(main, R.id.btn_home_review);
        Activity review = start(HomeReviewActivity.class, next(main));
        ListView list = review.findViewById(R.id.lv_home_review);
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("せんせい 名 老师", text(row, R.id.tv_item_review_word, R.id.tv_item_review_cx, R.id.tv_item_review_ch));
        // Review lists all 12 words of the book; an item opens BeforeActivity with that word's
        // example and tag 702.
        list.performItemClick(row, 1, 1);
        Intent before = next(review);
        assertEquals("先生は教室にいます。", text(start(BeforeActivity.class, before), R.id.tv_words_liju));
        assertEquals(702, before.getIntExtra("tag", 0));
    }

    @Test
    public void startDownloadsTheWordsAndVersionRules() {
        quiz(home("30007"));
        assertEquals(12, rows("bid", "7").size());
        assertEquals("がっこう", rows("tag", "701").get(0).getJa());
        // same version, imported: no rebuild
        LitePal.deleteAll(WordDatabase.class, "tag = ?", "705");
        // A plain NewUpdateActivity with the same version goes straight to the quiz, and row 705
        // stays deleted.
        words(next(Robolectric.buildActivity(NewUpdateActivity.class).setup().get()));
        assertEquals(0, rows("tag", "705").size());
        // first planned word missing: version "0", download again
        LitePal.deleteAll(WordDatabase.class, "tag = ?", "701");
        // With the first planned word gone, the quiz starts another screen and sets the book's
        // version to "0".
        Intent redo = next(Robolectric.buildActivity(NewWordsActivity.class).setup().get());
        assertEquals("0", SharedPreferencesUtils.getVersion(app, "7"));
        // other version: rows rebuilt, not doubled
        next(start(NewUpdateActivity.class, redo));
        // The new download replaces the rows: there are still 12, with a version other than "0".
        assertEquals(12, rows("bid", "7").size());
        assertNotEquals("0", SharedPreferencesUtils.getVersion(app, "7"));
        // no answer: a toast, and back to the home screen
        Host.usePort(1);
        try {
            Activity failed = Robolectric.buildActivity(NewUpdateActivity.class).setup().get();
            Host.waitFor(failed::isFinishing);
            assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
        } finally {
            Host.useBackend();
        }
    }

    @Test
    public void aPlannedWordMissingLocallyShortensThePlan() {
        MainTwoActivity main = home("30013");
        click(main, R.id.tv_home_frag_title1);
        Activity daily = start(UpWordBookTwoActivity.class, next(main));
        Host.waitFor(() -> text(daily, R.id.tv_up_word_book_two_name).length() > 0);
        click(daily, R.id.rb_daily_10);
        click(daily, R.id.btn_up_word_book_two_save);
        Host.waitFor(daily::isFinishing);
        quiz(main);
        LitePal.deleteAll(WordDatabase.class, "tag = ?", "705"); // the plan is 701 to 710
        NewWordsActivity words = words(new Intent(app, NewWordsActivity.class));
        // With 705 gone, the quiz asks for 4 new words, and four right picks are enough to mark
        // book 7 complete.
        assertEquals("需新学:4", text(words, R.id.tv_need_lean));
        for (int n = 0; n < 4; n++) {
            pick(words, true);
            click(start(NewWordsDetailActivity.class, next(words)), R.id.rl_continue);
        }
        assertTrue(SharedPreferencesUtils.getIsCompleteWords(app, "7"));
    }

    @Test
    public void homeLeftBeforeThePlanOrTheRefreshArrives() throws InterruptedException {
        SharedPreferencesUtils.setUid(app, "30014");
        ActivityController<MainTwoActivity> main = Robolectric.buildActivity(MainTwoActivity.class).setup();
        Host.waitFor(() -> text(main.get(), BOOK).length() > 0);
        fragment(main.get()).onRefresh();
        main.pause().resume().pause().stop().destroy(); // back on the screen, the plan asked again, and away
        // Sleeps up to 250 times 20 ms while the main looper is idle, that is, until a task is
        // posted to it. idle then runs that task on the destroyed screen, and the test passes if
        // nothing throws.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20); // until the plan's answer is posted
        }
        idle(1000);
    }

    static String random(int now, int tag, int... tags) {
        List<OneWordsBean> in = new ArrayList<>();
        for (int t : tags) {
            in.add(new OneWordsBean());
            in.get(in.size() - 1).setTag(t);
        }
        StringJoiner out = new StringJoiner(" ");
        // Builds beans holding only the given tags and returns, in order, the tags chosen by
        // random(list, size, now, tag).
        NewWordsActivity.Companion.random(in, in.size(), now, tag).forEach(b -> out.add("" + b.getTag()));
        return out.toString();
    }

    @Test
    public void randomGivesFourChoices() {
        quiz(home("30008")); // pads from the local rows 703, 702, 701
        // With fewer than four candidates, the missing choices come from the local rows.
        assertEquals("712 703 702 701", random(0, 712, 712));
        assertEquals("712 711 703 702", random(1, 712, 712, 711));
        assertEquals("712 703 711 710", random(2, 712, 712, 711, 710));
        // With five candidates, each of twenty runs must give four distinct tags with 3 last.
        for (int i = 0; i < 20; i++) {
            String[] c = random(2, 1, 1, 2, 3, 4, 5).split(" ");
            assertEquals(4, new HashSet<>(Arrays.asList(c)).size());
            assertEquals("3", c[3]);
        }
    }

    @Test
    public void wordBooks() {
        MainTwoActivity main = home("30010");
        click(main, R.id.btn_home_word_book);
        Activity books = start(UpWordBookActivity.class, next(main));
        ListView list = books.findViewById(R.id.lv_up_word_book);
        // Two books: the first shows its count and daily number and is the only one marked active.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("共12词  每天4个", text(first, R.id.tv_item_book_count));
        assertTrue(shown(first, R.id.tv_item_book_active) && !shown(second, R.id.tv_item_book_active));
        // Picking the second closes the list, and home shows that book after onResume.
        list.performItemClick(second, 1, 1);
        Host.waitFor(books::isFinishing);
        fragment(main).onResume();
        Host.waitFor(() -> "高考日语核心词".equals(text(main, BOOK)));
        click(main, R.id.tv_home_frag_title1);
        Activity daily = start(UpWordBookTwoActivity.class, next(main));
        Host.waitFor(() -> "高考日语核心词".equals(text(daily, R.id.tv_up_word_book_two_name)));
        // Saving 10 a day shows 10 on home after onResume.
        click(daily, R.id.rb_daily_10);
        click(daily, R.id.btn_up_word_book_two_save);
        Host.waitFor(daily::isFinishing);
        fragment(main).onResume();
        Host.waitFor(() -> "10".equals(text(main, R.id.tv_words_number)));
    }

    @Test
    public void otherHomeEntries() {
        MainTwoActivity main = home("30011");
        click(main, R.id.tv_fifty_tone);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The permission request shows up as a started intent and is consumed here.
        assertTrue(next(main).getAction().endsWith("REQUEST_PERMISSIONS"));
        // -1 is PERMISSION_DENIED. The refusal opens a dialog whose positive button goes to the
        // app's settings page.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("package:com.dormerel.examinationjapanese", next(main).getData().toString()); // the settings page
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        int[] ids = {R.id.iv_home_go_fifty, R.id.tv_card_study, R.id.tv_brilliant_video, R.id.tv_at_eight_thirty};
        String[] names = {"fifty.FiftyToneActivity", "clock.ClockWordActivity", "oral.OralActivity", "video.VideoGkActivity"};
        // Each entry must open the activity whose class name ends with the matching entry of
        // names.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertTrue(next(main).getComponent().getClassName().endsWith(names[i]));
        }
        click(main, R.id.tv_clock_word);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The clock entry shows a popup that its close button hides.
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_pop_tip_close).performClick();
        assertFalse(pop.isShowing());
    }
}
