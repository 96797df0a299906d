package com.dormerel.examinationjapanese.words;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dormerel.examinationjapanese.Host;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.MainTwoActivity;
import com.dormerel.examinationjapanese.activity.NewUpdateActivity;
import com.dormerel.examinationjapanese.activity.NewWordsActivity;
import com.dormerel.examinationjapanese.activity.NewWordsDetailActivity;
import com.dormerel.examinationjapanese.activity.WelcomeActivity;
import com.dormerel.examinationjapanese.activity.login.LoginActivity;
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    @Before
    public void setUp() {
        Host.backend();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app's start with a stored uid: login, welcome, then the home tab once the plan shows. */
    static MainTwoActivity home(String uid) {
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(WelcomeActivity.WELCOME_DELAY, java.util.concurrent.TimeUnit.MILLISECONDS);
        MainTwoActivity main = Robolectric.buildActivity(MainTwoActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> text(main, R.id.tv_frag_home_book_name).length() > 0);
        return main;
    }

    static Intent next(Activity a) {
        Intent[] out = new Intent[1];
        Host.waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    /** Home start button, the download, then the quiz with its pictures drawn. */
    static NewWordsActivity quiz(MainTwoActivity main) {
        main.findViewById(R.id.btn_home_start).performClick();
        Intent up = next(main);
        assertEquals(NewUpdateActivity.class.getName(), up.getComponent().getClassName());
        Activity update = Robolectric.buildActivity(NewUpdateActivity.class, up).setup().get();
        NewWordsActivity words = Robolectric.buildActivity(NewWordsActivity.class, next(update)).setup().get();
        Host.waitFor(() -> ((GridView) words.findViewById(R.id.gv_words)).getAdapter() != null);
        return words;
    }

    @Test
    public void homeShowsThePlan() {
        MainTwoActivity main = home("30001");
        assertEquals("日语入门词汇", text(main, R.id.tv_frag_home_book_name));
        assertEquals("4", text(main, R.id.tv_words_number));
        assertEquals("3", text(main, R.id.tv_frag_home_day));
        assertEquals("0/12", text(main, R.id.tv_progress_home));
        assertEquals("开始背单词", text(main, R.id.btn_home_start));
    }

    @Test
    public void studyFlow() {
        NewWordsActivity words = quiz(home("30002"));
        assertEquals("需新学:4", text(words, R.id.tv_need_lean));
        assertEquals("需复习:0", text(words, R.id.tv_need_review));
        assertEquals("私は学校に行きます。", text(words, R.id.tv_sentence_show));
        GridView grid = words.findViewById(R.id.gv_words);
        assertEquals(4, grid.getAdapter().getCount());
    }
}
