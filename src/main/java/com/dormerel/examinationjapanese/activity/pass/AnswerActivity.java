/*
 * Runs a two-stage kana quiz for one region and position, timing the player and counting mistakes.
 * A background thread loads the question set into bean, then posts message 2 to show the first
 * stage-one item. Adapters built here get the handler and drive the quiz by sending messages: 1
 * and 3 move to the next item of stage one or two, and 0 and 4 record a wrong answer. All quiz
 * state lives in fields that only the main-thread handler changes. When stage two runs out of
 * items, the result, mistake count and elapsed seconds go to PassResultActivity.
 */
package com.dormerel.examinationjapanese.activity.pass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.adapter.find.answer.AnswerAdapter;
import com.dormerel.examinationjapanese.adapter.find.answer.AnswerTwoAdapter;
import com.dormerel.examinationjapanese.model.PassBean;
import com.dormerel.examinationjapanese.util.Until;
import com.dormerel.examinationjapanese.view.xlistview.MyGifView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pass_answer)
public class AnswerActivity extends AppCompatActivity {

    @ViewInject(R.id.rv_answer)
    private RecyclerView recyclerView;

    @ViewInject(R.id.btn_study_tone)
    private Button btn_study;

    @ViewInject(R.id.review_iv_back)
    private ImageView iv_answer;
    @ViewInject(R.id.tv_words_show)
    private TextView tv_show;

    /**
     * Parsed question set. It is written by the loader thread and read by every handler branch,
     * which all assume message 2 has already arrived.
     */
    private PassBean bean;

    /**
     * region and position come from the launching intent. They choose the question file, the
     * titles and which audio array and offset stage two uses.
     */
    private int region;
    private int position;

    /**
     * num is the stage-one item index. num1 is the stage-two item index and also picks that item's
     * audio clip.
     */
    private int num = 0;
    private int num1 = 0;

    /**
     * passX is true while the current item has no mistake counted yet. It stops repeated wrong
     * taps on one item from being counted more than once in passXnum.
     */
    private Boolean passX = true;
    private int passXnum = 0;

    @ViewInject(R.id.tv_answer_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_answer_title1)
    private TextView tv_title1;

    @ViewInject(R.id.rl_pass_one)
    private RelativeLayout rl_pass_one;
    @ViewInject(R.id.rl_pass_two)
    private RelativeLayout rl_pass_two;
    @ViewInject(R.id.rl_pass_voice)
    private RelativeLayout rl_pass_voice;
    @ViewInject(R.id.iv_pass_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.gv_pass_voice)
    private MyGifView gv_voice;

    private MediaPlayer mediaPlayer;

    /**
     * Raw audio resource ids for stage two, indexed as num1 plus a per-position offset (see the
     * switch in the handler).
     */
    private int[] music1 = {R.raw.f1, R.raw.f2, R.raw.f3, R.raw.f4, R.raw.f5, R.raw.f7, R.raw.f8, R.raw.f9, R.raw.f10,
            R.raw.f11, R.raw.f13, R.raw.f14, R.raw.f15, R.raw.f16, R.raw.f17, R.raw.f19, R.raw.f20, R.raw.f21,
            R.raw.f22, R.raw.f23, R.raw.f25, R.raw.f26, R.raw.f27, R.raw.f28, R.raw.f29,R.raw.f31, R.raw.f32, R.raw.f33,
            R.raw.f34, R.raw.f35, R.raw.f37, R.raw.f38, R.raw.f39, R.raw.f40, R.raw.f41, R.raw.f43, R.raw.f45, R.raw.f47,
            R.raw.f49,  R.raw.f50, R.raw.f51, R.raw.f52, R.raw.f53, R.raw.f55, R.raw.f61, R.raw.f62 };
    private int[] music11 = {R.raw.a1,R.raw.a2,R.raw.a3,R.raw.a4,R.raw.a5,R.raw.a7,R.raw.a8,R.raw.a9,R.raw.a10,
            R.raw.a11,R.raw.a13,R.raw.a14,R.raw.a15,R.raw.a16,R.raw.a17,R.raw.a19,R.raw.a20,R.raw.a21,R.raw.a22,R.raw.a23,
            R.raw.a25,R.raw.a26,R.raw.a27,R.raw.a28,R.raw.a29};

    private int[] music12 = {R.raw.a25,R.raw.a26,R.raw.a27,R.raw.a28,R.raw.a29};

    private int[] music14 = {R.raw.h1,R.raw.h2,R.raw.h3,R.raw.h4,R.raw.h5,R.raw.h6,R.raw.h7,R.raw.h8,R.raw.h9,
            R.raw.h10,R.raw.h11,R.raw.h12,R.raw.h13,R.raw.h14,R.raw.h15,R.raw.h16,R.raw.h17,R.raw.h18,
            R.raw.h19,R.raw.h20,R.raw.h21,R.raw.h22,R.raw.h23,R.raw.h24,R.raw.h25,R.raw.h26,R.raw.h27,
            R.raw.h28,R.raw.h29,R.raw.h33,R.raw.h34,R.raw.h35,R.raw.h36};

    /**
     * Whole seconds since the screen opened. It is shown in tv_reclen and passed on as the "time"
     * extra.
     */
    private int recLen = 0;

    @ViewInject(R.id.tv_answer_recLen)
    private TextView tv_reclen;

    Handler handler1 = new Handler();

    /**
     * Timer tick: adds one second, shows it as "耗时N秒", then reposts itself until onDestroy.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            recLen++;
            String s_recLen = "耗时" + recLen + "秒";
            tv_reclen.setText(s_recLen);
            // The first post goes through handler1 and later ones through handler. Both were
            // created on the main thread, so the text view is always updated on the UI thread.
            handler.postDelayed(this, 1000);
        }

    };

    /**
     * Central state machine. The adapters receive this handler and send it message codes 0 to 4,
     * so all quiz progress is changed in one place on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(final Message msg) {
            // Message 1 means a stage-one item is finished. It moves to the next item and resets
            // passX so a mistake on the new item can be counted again.
            if (msg.what == 1) {
                num++;
                passX = true;
                // Stage one ends when num passes the last item. Then the screen switches panels
                // and sets up stage two for item num1, which is still 0 at this point.
                if (num >= bean.getArr().size()) {
                    rl_pass_one.setVisibility(View.GONE);
                    rl_pass_two.setVisibility(View.VISIBLE);

                    // Any previous player is stopped and released before a new one is created, so
                    // only one MediaPlayer ever holds audio resources.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // Regions are paired (1 and 2, 3 and 4, and so on) to share an audio array.
                    // The index is num1 + (position-1)*5, or *6 for music14. For example, position
                    // 3 with num1 2 gives music1[12], and position 2 with num1 4 gives
                    // music14[10].
                    switch (region) {
                        case 1:
                        case 2:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music1[num1 + (position-1) * 5]);
                            break;
                        case 3:
                        case 4:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music11[num1 + (position-1) * 5]);
                            break;
                        case 5:
                        case 6:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music12[num1 + (position-1) * 5]);
                            break;
                        case 7:
                        case 8:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music14[num1 + (position-1) * 6]);
                            break;
                    }
                    try {
                        mediaPlayer.setLooping(false);
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // While the clip plays, the static icon is swapped for the animated GIF. The
                    // completion listener below swaps them back.
                    iv_voice.setVisibility(View.GONE);
                    gv_voice.setVisibility(View.VISIBLE);
                    gv_voice.setMovieResource(R.drawable.gif1);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            iv_voice.setVisibility(View.VISIBLE);
                            gv_voice.setVisibility(View.GONE);
                        }
                    });
                    // Tapping the voice area replays the current item's clip. The index is worked
                    // out again at tap time, so it follows whatever num1 is by then.
                    rl_pass_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            switch (region) {
                                case 1:
                                case 2:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music1[num1 + (position-1) * 5]);
                                    break;
                                case 3:
                                case 4:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music11[num1 + (position-1) * 5]);
                                    break;
                                case 5:
                                case 6:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music12[num1 + (position-1) * 5]);
                                    break;
                                case 7:
                                case 8:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music14[num1 + (position-1) * 6]);
                                    break;
                            }
                            iv_voice.setVisibility(View.GONE);
                            gv_voice.setVisibility(View.VISIBLE);
                            gv_voice.setMovieResource(R.drawable.gif1);

                            try {
                                mediaPlayer.setLooping(false);
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    iv_voice.setVisibility(View.VISIBLE);
                                    gv_voice.setVisibility(View.GONE);
                                }
                            });

                        }
                    });

                    // Builds four choices: three other items' ja strings plus this item's ja
                    // string last. They are shuffled so the correct one is not always at the
                    // bottom.
                    List<String> data1 = random(bean, bean.getArr().size() - 1, num1);
                    Collections.shuffle(data1);
                    // The correct answer's ja string is handed to AnswerTwoAdapter, which holds it
                    // for comparison with the user's pick.
                    String word = bean.getArr().get(num1).getJa();
                    AnswerTwoAdapter twoAdapter = new AnswerTwoAdapter(AnswerActivity.this, data1, word, handler);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AnswerActivity.this,
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(twoAdapter);
                } else {

                    // Shows the next stage-one prompt and rebuilds the option list with that
                    // item's choices and its answer index.
                    tv_show.setText(bean.getArr().get(num).getJa());

                    List<PassBean.ArrBean.ListBean> list = bean.getArr().get(num).getList();
                    int n = num;
                    int responseNum = bean.getArr().get(num).getAnswer();
                    AnswerAdapter adapter = new AnswerAdapter(AnswerActivity.this, list, n, responseNum, handler);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AnswerActivity.this,
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                }
            } else if (msg.what == 2) {

                // Message 2 is sent once by the loader thread after bean is set. It shows item num
                // (0 at that point), using the same adapter setup as the message-1 path.
                List<PassBean.ArrBean.ListBean> list = bean.getArr().get(num).getList();
                int n = num;
                int responseNum = bean.getArr().get(num).getAnswer();
                AnswerAdapter adapter = new AnswerAdapter(AnswerActivity.this, list, n, responseNum, handler);
                recyclerView.setLayoutManager(new LinearLayoutManager(AnswerActivity.this,
                        LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(adapter);

                tv_show.setText(bean.getArr().get(num).getJa());

            } else if (msg.what == 0) {
                // Message 0 counts a stage-one mistake at most once per item. Two wrong taps on
                // the same item raise passXnum by only 1.
                if (passX) {
                    passXnum++;
                    passX = false;
                }

                //针对第二关选择
            } else if (msg.what == 3) {

                // Message 3 means a stage-two item is finished. It moves num1 forward, which also
                // changes the audio index used by later replays.
                num1++;
                passX = true;
                // Stage two has the same number of items as stage one. Once num1 reaches that
                // count, the quiz ends and this activity is closed.
                if (num1 >= bean.getArr().size()) {

                    // passResult is 2 when no mistakes were counted across both stages, otherwise
                    // 1. Both paths pass the same region, position, wrongNum and time extras.
                    if (passXnum <= 0) {

                        Intent intent = new Intent(AnswerActivity.this, PassResultActivity.class);
                        intent.putExtra("region", region);
                        intent.putExtra("position", position);
                        intent.putExtra("passResult", 2);
                        intent.putExtra("wrongNum", passXnum);
                        intent.putExtra("time", recLen);
                        startActivity(intent);
                        AnswerActivity.this.finish();
                    } else {
                        Intent intent = new Intent(AnswerActivity.this, PassResultActivity.class);
                        intent.putExtra("region", region);
                        intent.putExtra("position", position);
                        intent.putExtra("passResult", 1);
                        intent.putExtra("wrongNum", passXnum);
                        intent.putExtra("time", recLen);
                        startActivity(intent);
                        AnswerActivity.this.finish();
                    }
                } else {
                    // For the next stage-two item this repeats the setup from message 1: it
                    // releases the old player, plays the clip for the new num1 and rebuilds the
                    // four shuffled choices.
                    rl_pass_one.setVisibility(View.GONE);
                    rl_pass_two.setVisibility(View.VISIBLE);

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    switch (region) {
                        case 1:
                        case 2:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music1[num1 + (position-1) * 5]);
                            break;
                        case 3:
                        case 4:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music11[num1 + (position-1) * 5]);
                            break;
                        case 5:
                        case 6:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music12[num1 + (position-1) * 5]);
                            break;
                        case 7:
                        case 8:
                            mediaPlayer = MediaPlayer.create(AnswerActivity.this, music14[num1 + (position-1) * 6]);
                            break;
                    }
                    try {
                        mediaPlayer.setLooping(false);
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iv_voice.setVisibility(View.GONE);
                    gv_voice.setVisibility(View.VISIBLE);
                    gv_voice.setMovieResource(R.drawable.gif1);
                    // The replay handler is replaced for every item. Each tap builds a fresh
                    // player from the current num1.
                    rl_pass_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            switch (region) {
                                case 1:
                                case 2:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music1[num1 + (position-1) * 5]);
                                    break;
                                case 3:
                                case 4:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music11[num1 + (position-1) * 5]);
                                    break;
                                case 5:
                                case 6:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music12[num1 + (position-1) * 5]);
                                    break;
                                case 7:
                                case 8:
                                    mediaPlayer = MediaPlayer.create(AnswerActivity.this, music14[num1 + (position-1) * 6]);
                                    break;
                            }
                            iv_voice.setVisibility(View.GONE);
                            gv_voice.setVisibility(View.VISIBLE);
                            gv_voice.setMovieResource(R.drawable.gif1);

                            try {
                                mediaPlayer.setLooping(false);
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    iv_voice.setVisibility(View.VISIBLE);
                                    gv_voice.setVisibility(View.GONE);
                                }
                            });

                        }
                    });
                    // Restores the static icon when the automatically played clip finishes.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            iv_voice.setVisibility(View.VISIBLE);
                            gv_voice.setVisibility(View.GONE);
                        }
                    });

                    List<String> data1 = random(bean, bean.getArr().size() - 1, num1);
                    Collections.shuffle(data1);
                    String word = bean.getArr().get(num1).getJa();
                    AnswerTwoAdapter twoAdapter = new AnswerTwoAdapter(AnswerActivity.this, data1, word, handler);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AnswerActivity.this,
                            LinearLayoutManager.VERTICAL, false));

                    recyclerView.setAdapter(twoAdapter);
                }
            } else if (msg.what == 4) {
                // Message 4 counts a stage-two mistake. It uses the same passX guard and the same
                // passXnum counter as message 0, so wrongNum covers both stages.
                if (passX) {
                    passXnum++;
                    passX = false;
                }
            }
            // The base Handler.handleMessage is called after every branch, including codes not
            // handled here.
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring requires Lollipop or later, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_main));
        }
        // Must run before any injected view is touched. The title setText calls and click
        // listeners below depend on it.
        x.view().inject(this);

        final Intent intent = getIntent();

        String strSet = "第" + intent.getIntExtra("region", 0) + "区第" + intent.getIntExtra("position", 0) + "关";

        region = intent.getIntExtra("region", 0);
        position = intent.getIntExtra("position", 0);

        // Odd regions ask for katakana in stage one and hiragana in stage two; even regions ask
        // the reverse.
        switch (region) {
            case 1:
            case 3:
            case 5:
            case 7:
                tv_title.setText("请选与当前一致的片假名");
                tv_title1.setText("请选与当前发音一致的平假名");
                break;
            case 2:
            case 4:
            case 6:
            case 8:
                tv_title.setText("请选与当前一致的平假名");
                tv_title1.setText("请选与当前发音一致的片假名");
                break;
        }

        iv_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The question file is read off the main thread. The result is handed back only by sending
        // message 2, so the UI is never touched from this thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                try {
                    // The asset name joins the two intent numbers, e.g. region 1 and position 2
                    // give "pass12.js".
                    data = Until.getJson(AnswerActivity.this, "pass" + intent.getIntExtra("region", 0) +
                            intent.getIntExtra("position", 0) + ".js");
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                // All spaces are removed from the raw text before Gson parses it into PassBean.
                data = data.replace(" ", "");

                Gson gson = new Gson();

                bean = gson.fromJson(data, PassBean.class);
                // Message 2 is sent only after bean is assigned, so the handler reads a populated
                // question set.
                handler.sendEmptyMessage(2);
            }
        });
        thread.start();

        // The study button and the back icon both just close the screen without starting a result
        // screen.
        btn_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Starts the one-second timer. Its first tick comes one second after creation.
        handler1.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer and the last stage-two player with the screen.
        handler1.removeCallbacks(runnable);
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns three distinct distractor ja strings followed by the correct one at index 3.
     * maxValue is the exclusive upper bound for distractor indices, and NowNum is the correct
     * item's index.
     */
    public static List<String> random(PassBean dataBase, int maxValue, int NowNum) {
        // 定义一个list集合
        List<Integer> list = new ArrayList<>();
        Random r = new Random();
        // 定义一个循环结束的条件
        while (list.size() < 3) {
            // nextInt draws from 0 to maxValue-1. The caller passes size-1, so the last item is
            // never picked as a distractor. With 6 items, maxValue is 5 and the candidates are 0
            // to 4 minus NowNum.
            int num = r.nextInt(maxValue);
            if (!list.contains(num)&&num!=NowNum) {
                list.add(num);
            }
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            result.add(dataBase.getArr().get(list.get(i)).getJa());
        }

        // The correct answer is always appended last. Callers shuffle the list so that position
        // doesn't give it away.
        result.add(dataBase.getArr().get(NowNum).getJa());

        return result;
    }
}
