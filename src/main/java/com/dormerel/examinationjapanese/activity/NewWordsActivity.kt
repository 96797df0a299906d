/*
 * Shows one word of a study plan as a multiple-choice quiz with its example sentence and audio.
 * onCreate requests the plan's tag list from the server, and the response is parsed and posted to
 * WeakHandler as message 9. That message looks each tag up in the local LitePal table, builds
 * dataBase, saves the plan size, and fills every view for the entry at index wordsNum, which is
 * read from the "words" preferences. The companion random() picks the answer choices, which are
 * shuffled and handed to a GridViewAdapter together with the same handler. The handler also reacts
 * to codes 0 to 4, 99 and 101 by switching panels or opening other screens. Event() repaints the
 * same screen from the dataBase that message 9 built, so it must not run before that message has
 * been handled.
 */
package com.dormerel.examinationjapanese.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.myHorn.MyHornView
import com.dormerel.examinationjapanese.adapter.GridViewAdapter
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.MessageEvent
import com.dormerel.examinationjapanese.model.OneWordsBean
import com.dormerel.examinationjapanese.model.PlanWordBean
import com.dormerel.examinationjapanese.model.WordDatabase
import com.dormerel.examinationjapanese.util.NetWorkUtils
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil
import kotlinx.android.synthetic.main.activity_words.*
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.extension.find
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Random
import java.util.regex.Pattern

@Suppress("DEPRECATION")
class NewWordsActivity : AppCompatActivity() {
    /**
     * Rebuilt every time the screen is filled, because the correct answer and index are passed in
     * through its constructor.
     */
    var adapter: GridViewAdapter? = null
    /**
     * Index into dataBase of the word on screen, read from the "words" preferences; 0 means the
     * first word, and then the previous-word line stays hidden.
     */
    var wordsNum: Int = 0
    /**
     * Read from the "judge" key of the "words" preferences and passed to the adapter; message 4
     * writes 1 to that key before opening the detail screen.
     */
    var choose: Int = 0
    /**
     * Choices returned by random() and then shuffled in place, so the correct entry has no fixed
     * position in the grid.
     */
    var aggregate: MutableList<OneWordsBean>? = null
    private val TAG = "WordsActivityLogOut"
    /**
     * Plan words in the server's order, built only by message 9; it stays null until then, and
     * every `!!` on it depends on that message having run.
     */
    var dataBase: MutableList<OneWordsBean>? = null
    var handler: WeakHandler? = null
    /**
     * Set in message 9 to the number of rows actually found and saved under "StudyPlan"; Event()
     * reads it back with a default of 8 when nothing was saved.
     */
    var numberPlan: Int = 0//学习计划数量
    private var uid :String ?= null
    /**
     * Parsed from the stored book id with Integer.valueOf, so the stored value must be a decimal
     * integer string or onCreate throws.
     */
    var bid = 0

    /**
     * Subtracted from wordsNum only in Event() to get the review count; message 9 shows wordsNum
     * on its own.
     */
    private var cutNumber: Int = 0//已复习

    /**
     * Parsed plan response, read only by message 9 through rv.list.
     */
    var resultBean: PlanWordBean? = null

    /**
     * Raw JSON of the plan response, forwarded unchanged as the "data" extra when message 3 or 4
     * opens the detail screen.
     */
    private var resultData: String? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the request is sent, because the callbacks below post to it; Handler()
        // binds to the looper of the current main thread, so handleMessage runs on the UI thread.
        handler = WeakHandler(this@NewWordsActivity)

        setContentView(R.layout.activity_words)

        // Registered before any data exists, so a MessageEvent that arrives before message 9 has
        // filled dataBase will reach Event() while dataBase is still null.
        EventBus.getDefault().register(this@NewWordsActivity)


        uid = SharedPreferencesUtils.getUid(this@NewWordsActivity)
        bid = Integer.valueOf(SharedPreferencesUtils.getSBid(this@NewWordsActivity))
        // Without a network the screen closes right after the toast, and nothing is requested or
        // drawn.
        if (NetWorkUtils.isNetworkAvailable(this@NewWordsActivity)) {
            // The plan URL is Constant.getPlanWords followed directly by uid and then "&bid=" and
            // the book id.
            val url = Constant.getPlanWords + uid + "&bid=" + bid
            Log.d("cxzcdasdasd",url)
            OkHttpManager.getAsync1(
                this@NewWordsActivity,
                url,
                object : ResultCallback<String>() {
                    // Stores both the raw text and the parsed bean, then leaves all database and
                    // view work to message 9 on the handler's thread.
                    override fun onResponse(response: String) {
                        resultData = response
                        resultBean = Gson().fromJson(response, PlanWordBean::class.java)
                        handler!!.sendEmptyMessage(9)
                    }

                    // Any request failure only posts 101, which shows a toast; the screen stays
                    // open with no word loaded.
                    override fun onError(request: Request, exception: Exception) {
                        handler!!.sendEmptyMessage(101)
                    }
                }, "登录中"
            )
        } else {
            ToastUtil.showShortToast("当前网络不可用")
            finish()
        }

        // Until message 9 or Event() replaces it, the home button simply closes this screen;
        // afterwards it also opens MainActivity.
        rl_words_home.setOnClickListener {
            //点击主页按钮
            finish()
        }

    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, and repaints the screen for the wordsNum
     * currently stored in preferences, so it can show a different word than the one message 9
     * drew.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {

        val sp1 = getSharedPreferences("words", Context.MODE_PRIVATE)
        // Reread on every event, because another screen may have saved a new index or judge flag
        // since the last paint.
        wordsNum = sp1.getInt("wordsNum", 0)
        choose = sp1.getInt("judge", 0)


        val sp = getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
        numberPlan = sp.getInt("wordsNum",8)

        // Hiding all three answer panels puts the screen back in its question state; the handler's
        // codes 0 to 2 open one panel at a time.
        ll_words_show_one!!.visibility = View.GONE
        ll_words_show_two!!.visibility = View.GONE
        ll_words_show_three!!.visibility = View.GONE

        if (wordsNum == 0) {
            tv_word_beforeWords!!.visibility = View.GONE
        } else {
            tv_word_beforeWords!!.visibility = View.VISIBLE
            // With wordsNum = 3, the previous word is entry 2; the line shows its ja, cx and ch
            // joined with no separator.
            val wordsNumBefore = wordsNum-1
            val beforeWords = dataBase!![wordsNumBefore].ja + dataBase!![wordsNumBefore].cx + dataBase!![wordsNumBefore].ch //上一基词
            tv_word_beforeWords.text = beforeWords
            // Opens BeforeActivity with every field of the previous entry, so that screen needs no
            // lookup of its own.
            tv_word_beforeWords.setOnClickListener {
                val intent2 = Intent(this@NewWordsActivity, BeforeActivity::class.java)
                intent2.putExtra("Ja",dataBase!![wordsNumBefore].ja)
                intent2.putExtra("Cx",dataBase!![wordsNumBefore].cx)
                intent2.putExtra("Pic",dataBase!![wordsNumBefore].pic)
                intent2.putExtra("Je",dataBase!![wordsNumBefore].je)
                intent2.putExtra("Ce",dataBase!![wordsNumBefore].ce)
                intent2.putExtra("Ch",dataBase!![wordsNumBefore].ch)
                intent2.putExtra("Jaudio",dataBase!![wordsNumBefore].jaudio)
                intent2.putExtra("Id",dataBase!![wordsNumBefore].id)
                intent2.putExtra("Jsentence",dataBase!![wordsNumBefore].jsentence)
                intent2.putExtra("Jvideo",dataBase!![wordsNumBefore].jvideo)
                intent2.putExtra("tag",dataBase!![wordsNumBefore].tag)
                startActivity(intent2)
            }
        }

        // The Japanese form of the current word, which may carry a reading in full-width brackets.
        var name = dataBase!![wordsNum].ja


        //下面例句 key 会被标记
        val je = dataBase!![wordsNum].je
        val s: Spannable = SpannableString(je)
        // For a word written as "A（B）", the text between the first "（" and the first "）" is "B".
        // That part is used as the key to highlight in the example sentence. Words without both
        // brackets leave the sentence uncoloured.
        if (name!!.contains("（") && name.contains("）")) {
            name = name.substring(name.indexOf("（") + 1, name.indexOf("）"))


            Log.d(TAG, "Event: $name")
            // The key is compiled as a regular expression, not matched literally, so any pattern
            // syntax inside it changes what is matched.
            val p = Pattern.compile(name)//将name设为被匹配的内容


            val m = p.matcher(s)//与原文匹配

            // Every match in the sentence gets its own colour span; SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the colour from spreading to text inserted at either edge.
            while (m.find()) {
                val start: Int = m.start()
                val end: Int = m.end()
                val co: Int = Color.parseColor("#7EAEDC")//变的字体的颜色
                s.setSpan(ForegroundColorSpan(co), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }


        // The coloured copy is shown first, and the plain copy in the second view stays hidden
        // until code 0, 1 or 2 swaps the two.
        tv_sentence_show!!.text = s
        tv_sentence_show_two!!.text = je



        tv_sentence_show_two.visibility = View.GONE
        tv_sentence_show.visibility = View.VISIBLE
        rl_sentence_show!!.visibility = View.VISIBLE
        val view = findViewById<MyHornView>(R.id.mhv_words_voice)
        // Plays the sentence audio keyed by "J" plus the word's tag; the listener below stops the
        // player before replaying.
        view.Play(dataBase!![wordsNum].jsentence, "J" + dataBase!![wordsNum].tag, this)//播放语音

        //需新学
        val needLean = numberPlan - wordsNum
        val sNeedLean = "需新学:$needLean"
        tv_need_lean!!.text = sNeedLean
        //需复习
        val sNeedReview = "需复习:" + (wordsNum - cutNumber)
        tv_need_review!!.text = sNeedReview


        // Uses the whole list, the current index and the first entry's tag, which random() uses as
        // the base for padding lookups when the plan has fewer than four words.
        aggregate = random(dataBase!!, dataBase!!.size, wordsNum, dataBase!![0].tag)
        Collections.shuffle(aggregate)
        // The adapter receives the handler, the shuffled choices, the correct ja, the index, the
        // judge flag and the current tag.
        adapter =
            GridViewAdapter(
                this@NewWordsActivity,
                handler!!,
                aggregate!!,
                dataBase!![wordsNum].ja!!,
                wordsNum,
                choose,
                dataBase!![wordsNum].tag
            )
        gv_words!!.adapter = adapter

        ll_one_japan!!.text = dataBase!![wordsNum].je
        ll_one_Chinese!!.text = dataBase!![wordsNum].ce


        ll_two_name!!.text = dataBase!![wordsNum].ch
        ll_two_mean!!.text = dataBase!![wordsNum].cx


        // Replaces the onCreate listener, so from here on the home button opens MainActivity
        // before closing this screen.
        rl_words_home!!.setOnClickListener {
            //点击主页按钮

            val intent = Intent(this@NewWordsActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        mhv_words_voice!!.setOnClickListener {
            //点击播放语音
            val view = findViewById<MyHornView>(R.id.mhv_words_voice)
            // Stops any audio still playing so that replays do not overlap.
            view.onStop()
            try {
                val view = findViewById<MyHornView>(R.id.mhv_words_voice)
                view.Play(dataBase!![wordsNum].jsentence, "J" + dataBase!![wordsNum].tag, this)//播放语音
            } catch (e: java.lang.IndexOutOfBoundsException) {
                val view = findViewById<MyHornView>(R.id.mhv_words_voice)
                view.Play(dataBase!![wordsNum].jsentence, "J" + dataBase!![wordsNum-1].tag, this)//播放语音
            }

        }
        //跳转到提示
        rl_words_prompt!!.setOnClickListener {
            handler!!.sendEmptyMessage(0)
        }

        tv_show_noWords!!.visibility = View.GONE//选择词
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the audio player so playback does not outlive the screen.
        val view = findViewById<MyHornView>(R.id.mhv_words_voice)
        view.onStop()
        // Drops every queued message, so no handler branch touches views after the activity is
        // gone.
        handler!!.removeCallbacksAndMessages(null)


        // Guarded because unregistering an object that is not registered makes EventBus log a
        // warning.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive; each message starts by checking that reference.
     */
    class WeakHandler(activity: NewWordsActivity) : Handler() {//弱引用 防止 内存泄露

        private val activityWeakReference: WeakReference<NewWordsActivity> = WeakReference(activity)

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity has been collected, the message is ignored.
            val activity: NewWordsActivity = activityWeakReference.get() ?: return

            when (msg.what) {
                // Message 9 turns the server's tag list into dataBase and draws the first screen;
                // it must run before Event(), message 0 or any other code that reads dataBase.
                9 -> {
                    activity.dataBase = ArrayList()
                    //计算学习的单词

                    val a = activity.resultBean!!.rv!!.list!!.size
                    Log.d(activity.TAG, "handleMessage: $a")
                    // One local query per tag, in server order, so dataBase keeps the plan's
                    // sequence.
                    for (i in 0 until a) {
                        val phraseBeans =
                            LitePal.where("Tag = ?", activity.resultBean!!.rv!!.list!![i]).find<WordDatabase>()
                        val dataBase2 = OneWordsBean()
                        // Reading phraseBeans[0] throws when no local row has the tag, and the
                        // break stops at the first missing tag. With ten tags and the fourth
                        // missing, dataBase holds only the first three entries.
                        try {
                            dataBase2.ja = phraseBeans[0].ja
                            dataBase2.cx = phraseBeans[0].cx
                            dataBase2.ch = phraseBeans[0].ch
                            dataBase2.pic = phraseBeans[0].pic
                            dataBase2.je = phraseBeans[0].je
                            dataBase2.ce = phraseBeans[0].ce
                            dataBase2.jaudio = phraseBeans[0].jaudio
                            dataBase2.jsentence = phraseBeans[0].jsentence
                            dataBase2.jvideo = phraseBeans[0].jvideo
                            dataBase2.id = phraseBeans[0].id
                            dataBase2.tag = phraseBeans[0].tag
                            // Type 2 marks entries built here; code 0 shows ll_one_japan only for
                            // type 1, so it stays hidden for these.
                            dataBase2.type = 2
                            activity.dataBase!!.add(dataBase2)
                        } catch (e: Exception) {
                            break
                        }
                    }

                    // When no tag is found locally, the version for this book is saved as "0" and
                    // NewUpdateActivity replaces this screen. The return stops the drawing code
                    // below from indexing an empty list.
                    if (activity.dataBase!!.size == 0) {
                        //存入版本号
                        SharedPreferencesUtils.saveVersion(activity, "0", activity.bid.toString()+"")
                        val intent2 = Intent(activity, NewUpdateActivity::class.java)
                        activity.startActivity(intent2)
                        activity.finish()
                        return
                    }



                    val sp1 = activity.getSharedPreferences("words", Context.MODE_PRIVATE)
                    activity.wordsNum = sp1.getInt("wordsNum", 0)
                    activity.choose = sp1.getInt("judge", 0)
                    // The plan size is the number of rows actually found, which is less than the
                    // server list size a when the loop broke early.
                    activity.numberPlan = activity.dataBase!!.size
                    val sp = activity.getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
                    val editor1 = sp.edit()
                    // Clearing first leaves "wordsNum" as the only key in the StudyPlan
                    // preferences.
                    editor1.clear()
                    editor1.putInt("wordsNum",activity.numberPlan)
                    editor1.apply()

                    // From here the drawing repeats Event(), but with views looked up by id
                    // through the weak activity reference.
                    if (activity.wordsNum == 0) {
                        activity.findViewById<TextView>(R.id.tv_word_beforeWords).visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.tv_word_beforeWords).visibility = View.VISIBLE
                        val wordsNumBefore = activity.wordsNum-1

                        val beforeWord = activity.dataBase!![wordsNumBefore].ja + activity.dataBase!![wordsNumBefore].cx + activity.dataBase!![wordsNumBefore].ch //上一基词
                        activity.findViewById<TextView>(R.id.tv_word_beforeWords).text = beforeWord
                        activity.findViewById<TextView>(R.id.tv_word_beforeWords).setOnClickListener {
                            val intent2 = Intent(activity, BeforeActivity::class.java)
                            intent2.putExtra("Ja",activity.dataBase!![wordsNumBefore].ja)
                            intent2.putExtra("Cx",activity.dataBase!![wordsNumBefore].cx)
                            intent2.putExtra("Pic",activity.dataBase!![wordsNumBefore].pic)
                            intent2.putExtra("Je",activity.dataBase!![wordsNumBefore].je)
                            intent2.putExtra("Ce",activity.dataBase!![wordsNumBefore].ce)
                            intent2.putExtra("Ch",activity.dataBase!![wordsNumBefore].ch)
                            intent2.putExtra("Jaudio",activity.dataBase!![wordsNumBefore].jaudio)
                            intent2.putExtra("Id",activity.dataBase!![wordsNumBefore].id)
                            intent2.putExtra("Jsentence",activity.dataBase!![wordsNumBefore].jsentence)
                            intent2.putExtra("Jvideo",activity.dataBase!![wordsNumBefore].jvideo)
                            intent2.putExtra("tag",activity.dataBase!![wordsNumBefore].tag)
                            activity.startActivity(intent2)
                        }
                    }

                    // The stored wordsNum must be below dataBase.size; an index saved for a longer
                    // plan throws here.
                    val name = activity.dataBase!![activity.wordsNum].ja

                    //下面例句 key 会被标记
                    val je = activity.dataBase!![activity.wordsNum].je
                    val s: Spannable = SpannableString(je)
                    if (name!!.contains("（") && name.contains("）")) {
                        // Same bracket rule as in Event(): only the text between the first "（" and
                        // the first "）" is highlighted.
                        val JG = name.substring(name.indexOf("（") + 1, name.indexOf("）"))


                        Log.d(activity.TAG, "Event: $JG")
                        val p = Pattern.compile(JG)


                        val m = p.matcher(s)

                        while (m.find()) {
                            val start: Int = m.start()
                            val end: Int = m.end()
                            val co: Int = Color.parseColor("#7EAEDC")
                            s.setSpan(ForegroundColorSpan(co), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }


                    activity.findViewById<TextView>(R.id.tv_sentence_show).text = s
                    activity.findViewById<TextView>(R.id.tv_sentence_show_two).text = je
                    // The sentence box is shown and the plain sentence is hidden, leaving the
                    // coloured copy visible.
                    activity.findViewById<RelativeLayout>(R.id.rl_sentence_show).visibility = View.VISIBLE

                    activity.findViewById<TextView>(R.id.tv_sentence_show_two).visibility = View.GONE

                    Log.d(activity.TAG, activity.dataBase!![activity.wordsNum].jsentence)
                    val view = activity.findViewById<MyHornView>(R.id.mhv_words_voice)
                    view.Play(activity.dataBase!![activity.wordsNum].jsentence, "J" + activity.dataBase!![activity.wordsNum].tag, activity)//播放语音
                    //需新学
                    val need_lean = activity.numberPlan - activity.wordsNum
                    val s_need_lean = "需新学:$need_lean"
                    // Unlike Event(), this review count is wordsNum itself, with no cutNumber
                    // subtracted.
                    val s_need_review = "需复习:" + (activity.wordsNum)
                    activity.findViewById<TextView>(R.id.tv_need_lean).text = s_need_lean
                    activity.findViewById<TextView>(R.id.tv_need_review).text = s_need_review

                    // Message 9 has just returned early on an empty list, so dataBase[0] is
                    // present here.
                    activity.aggregate = random(
                        activity.dataBase!!,
                        activity.dataBase!!.size,
                        activity.wordsNum,
                        activity.dataBase!![0].tag
                    )
                    // Shuffled in place, so the order random() builds does not reach the grid.
                    Collections.shuffle(activity.aggregate)
                    activity.adapter =
                        GridViewAdapter(
                            activity,
                            activity.handler!!,
                            activity.aggregate!!,
                            activity.dataBase!![activity.wordsNum].ja!!,
                            activity.wordsNum,
                            activity.choose,
                            activity.dataBase!![activity.wordsNum].tag

                        )
                    Log.d(activity.TAG, activity.dataBase!![activity.wordsNum].ja)
                    activity.findViewById<GridView>(R.id.gv_words).adapter = activity.adapter


                    activity.findViewById<TextView>(R.id.ll_one_japan).text = activity.dataBase!![activity.wordsNum].je
                    activity.findViewById<TextView>(R.id.ll_one_Chinese).text = activity.dataBase!![activity.wordsNum].ce


                    activity.findViewById<TextView>(R.id.ll_two_name).text = activity.dataBase!![activity.wordsNum].ch
                    activity.findViewById<TextView>(R.id.ll_two_mean).text = activity.dataBase!![activity.wordsNum].cx




                    // Same home behaviour as in Event(): opens MainActivity, then closes this
                    // screen.
                    activity.findViewById<RelativeLayout>(R.id.rl_words_home).setOnClickListener {
                        val intent = Intent(activity, MainActivity::class.java)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                    // Stops the current playback, then replays the current word's sentence.
                    activity.findViewById<MyHornView>(R.id.mhv_words_voice).setOnClickListener {
                        val hornView = activity.findViewById<MyHornView>(R.id.mhv_words_voice)
                        hornView.onStop()
                        try {
                            hornView.Play(activity.dataBase!![activity.wordsNum].jsentence, "J" + activity.dataBase!![activity.wordsNum].tag, activity)//播放语音
                        } catch (e: java.lang.IndexOutOfBoundsException) {
                            hornView.Play(activity.dataBase!![activity.wordsNum].jsentence, "J" + activity.dataBase!![activity.wordsNum - 1].tag, activity)//播放语音
                        }
                    }

                    activity.findViewById<TextView>(R.id.rl_words_prompt).setOnClickListener {
                        activity.handler!!.sendEmptyMessage(0)
                    }

                    // Hides the no-words view once a word has been drawn.
                    activity.findViewById<RelativeLayout>(R.id.tv_show_noWords).visibility = View.GONE//选择词
                    
                }
                // Shows a completion toast and closes the screen.
                99 -> {
                    ToastUtil.showShortToast("恭喜您完成了这本教材")
                    activity.finish()
                    
                }
                // Code 0 swaps to the plain sentence, opens the first answer panel and replays the
                // audio; ll_one_japan is visible only for entries of type 1.
                0 -> {
                    //显示日语
                    activity.findViewById<TextView>(R.id.tv_sentence_show_two).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_sentence_show).visibility = View.GONE
                    if (activity.dataBase!![activity.wordsNum].type == 1){
                        activity.findViewById<TextView>(R.id.ll_one_japan).visibility = View.VISIBLE
                    } else {
                        activity.findViewById<TextView>(R.id.ll_one_japan).visibility = View.GONE

                    }
                    activity.findViewById<RelativeLayout>(R.id.ll_words_show_one).visibility = View.VISIBLE
                    activity.findViewById<RelativeLayout>(R.id.ll_words_show_two).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_words_show_three).visibility = View.GONE
                    val view = activity.findViewById<MyHornView>(R.id.mhv_words_voice)
                    view.Play(
                        activity.dataBase!![activity.wordsNum].jsentence,
                        "J" + activity.dataBase!![activity.wordsNum].tag,
                        activity
                    )//播放语音

                }
                // Code 1 shows only the second answer panel, with the plain sentence and no audio.
                1 -> {
                    activity.findViewById<TextView>(R.id.tv_sentence_show_two).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_sentence_show).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.ll_words_show_one).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.ll_words_show_two).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_words_show_three).visibility = View.GONE

                }
                // Code 2 shows only the third answer panel, with the plain sentence.
                2 -> {
                    activity.findViewById<TextView>(R.id.tv_sentence_show_two).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tv_sentence_show).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.ll_words_show_one).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.ll_words_show_two).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_words_show_three).visibility = View.VISIBLE
                }
                // Code 3 stops the audio, records a result through setWordsResult, and opens the
                // detail screen with all fields of the current word plus bid and the raw plan
                // JSON.
                3 -> {
                    //点击下一个
                    activity.findViewById<MyHornView>(R.id.mhv_words_voice).onStop()
                    SharedPreferencesUtils.setWordsResult(activity,true)
                    val intent = Intent(activity, NewWordsDetailActivity::class.java)//点击下一个词
                    intent.putExtra("Ja", activity.dataBase!![activity.wordsNum].ja)
                    intent.putExtra("Cx", activity.dataBase!![activity.wordsNum].cx)
                    intent.putExtra("Pic", activity.dataBase!![activity.wordsNum].pic)
                    intent.putExtra("Je", activity.dataBase!![activity.wordsNum].je)
                    intent.putExtra("Ce", activity.dataBase!![activity.wordsNum].ce)
                    intent.putExtra("Ch", activity.dataBase!![activity.wordsNum].ch)
                    intent.putExtra("Jaudio", activity.dataBase!![activity.wordsNum].jaudio)
                    intent.putExtra("Id", activity.dataBase!![activity.wordsNum].id)
                    intent.putExtra("Jsentence", activity.dataBase!![activity.wordsNum].jsentence)
                    intent.putExtra("Jvideo", activity.dataBase!![activity.wordsNum].jvideo)
                    intent.putExtra("tag", activity.dataBase!![activity.wordsNum].tag)
                    intent.putExtra("bid",activity.bid)
                    intent.putExtra("data",activity.resultData)
                    activity.startActivity(intent)

                    // Only the last word closes this screen: with numberPlan = 8 that is wordsNum
                    // = 7. For earlier words the activity stays underneath, and Event() can
                    // repaint it.
                    if (activity.wordsNum == activity.numberPlan-1){
                        activity.finish()
                    }
                }
                // Code 4 stops the audio and opens the same detail screen as code 3, but it leaves
                // this screen open and records no result.
                4 -> {
                    //跳转到提示界面
                    activity.findViewById<MyHornView>(R.id.mhv_words_voice).onStop()
                    val sp = activity.getSharedPreferences("words", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    // Saving judge = 1 before the detail screen opens means the next read of
                    // "judge" gives choose = 1.
                    editor.putInt("judge", 1)
                    editor.apply()
                    val intent = Intent(activity, NewWordsDetailActivity::class.java)//点击提示词
                    intent.putExtra("Ja", activity.dataBase!![activity.wordsNum].ja)
                    intent.putExtra("Cx", activity.dataBase!![activity.wordsNum].cx)
                    intent.putExtra("Pic", activity.dataBase!![activity.wordsNum].pic)
                    intent.putExtra("Je", activity.dataBase!![activity.wordsNum].je)
                    intent.putExtra("Ce", activity.dataBase!![activity.wordsNum].ce)
                    intent.putExtra("Ch", activity.dataBase!![activity.wordsNum].ch)
                    intent.putExtra("Jaudio", activity.dataBase!![activity.wordsNum].jaudio)
                    intent.putExtra("Id", activity.dataBase!![activity.wordsNum].id)
                    intent.putExtra("Jsentence", activity.dataBase!![activity.wordsNum].jsentence)
                    intent.putExtra("Jvideo", activity.dataBase!![activity.wordsNum].jvideo)
                    intent.putExtra("tag", activity.dataBase!![activity.wordsNum].tag)
                    intent.putExtra("bid",activity.bid)
                    intent.putExtra("data",activity.resultData)
                    activity.startActivity(intent)
                }
                // Shows a server-error toast; the screen is left as it was.
                101 -> {
                    //提示接口错误
                    ToastUtil.showShortToast("服务器错误")
                }
                else -> {
                }
            }
        }
    }


    companion object {
        /**
         * Builds the answer choices for entry NowNum. maxValue bounds the random indexes, and Tag
         * is the base for the local lookups that pad a short plan. Every branch that completes
         * returns four entries, and the correct word is always among them. The caller shuffles the
         * result afterwards.
         */
        fun random(dataBase: MutableList<OneWordsBean>, maxValue: Int, NowNum: Int, Tag: Int):
                MutableList<OneWordsBean> {
            val TAG = "WordsActivityLogOut"
            // Indexes already drawn in the general branch, kept so that no entry is picked twice.
            val list: MutableList<Int> = mutableListOf()
            val r = Random()
            // Starting pad at 4, together with a = 8 - size, fixes how many padding rows each
            // small case adds.
            var pad = 4
            val randomSize = dataBase.size
            val result: MutableList<OneWordsBean> = mutableListOf()

            val fillSize = dataBase.size
            // a is the padding bound for the small cases: 8 minus the list size. With pad starting
            // at 4, one word gives a = 7 and three padded rows (pad 4, 5, 6); two words give a = 6
            // and two rows; three words give a = 5 and one row.
            val a = 8 - fillSize

            // Branches on the list size; size 0 would reach the general branch, where nextInt(0)
            // throws, and message 9 returns before calling with an empty list.
            when (randomSize) {
                1 -> {
                    // With one word the plan's only entry is the correct answer, so NowNum is not
                    // used; three padding rows bring the result to four entries.
                    result.add(dataBase[0])
                    while (pad < a) {
                        // Padding tags count down from Tag: with Tag = 100 and pad = 4, 5, 6 the
                        // lookups are tags 91, 90, 89. Each lookup must return at least one row,
                        // because b[0] throws on an empty result and nothing here catches it.
                        val NTag = Tag - pad - 5
                        val b = LitePal.where("Tag = ?", "$NTag").find<WordDatabase>()
                        val dataBase2 = OneWordsBean()
                        dataBase2.ja = b[0].ja
                        dataBase2.cx = b[0].cx
                        dataBase2.ch = b[0].ch
                        dataBase2.pic = b[0].pic
                        dataBase2.je = b[0].je
                        dataBase2.ce = b[0].ce
                        dataBase2.jaudio = b[0].jaudio
                        dataBase2.jsentence = b[0].jsentence
                        dataBase2.jvideo = b[0].jvideo
                        dataBase2.id = b[0].id
                        dataBase2.tag = b[0].tag
                        dataBase2.type = 2

                        result.add(dataBase2)
                        pad++
                    }
                    return result
                }
                2 -> {
                    // Both plan words go in first, then two padding rows for pad 4 and 5, giving
                    // four entries.
                    result.add(dataBase[0])
                    result.add(dataBase[1])
                    Log.d(TAG, "random: $a")
                    while (pad < a) {
                        val NTag = Tag - pad - 5
                        val phraseBeans = LitePal.where("Tag = ?", "$NTag").find<WordDatabase>()
                        val dataBase2 = OneWordsBean()
                        dataBase2.ja = phraseBeans[0].ja
                        dataBase2.cx = phraseBeans[0].cx
                        dataBase2.ch = phraseBeans[0].ch
                        dataBase2.pic = phraseBeans[0].pic
                        dataBase2.je = phraseBeans[0].je
                        dataBase2.ce = phraseBeans[0].ce
                        dataBase2.jaudio = phraseBeans[0].jaudio
                        dataBase2.jsentence = phraseBeans[0].jsentence
                        dataBase2.jvideo = phraseBeans[0].jvideo
                        dataBase2.id = phraseBeans[0].id
                        dataBase2.tag = phraseBeans[0].tag
                        dataBase2.type = 2

                        result.add(dataBase2)
                        pad++

                    }
                    return result

                }
                3 -> {
                    // With three words, a = 5 allows one padding row (pad 4). That row lands
                    // between dataBase[0] and the other two plan words, so all three plan words
                    // plus one padding row make four.
                    result.add(dataBase[0])
                    while (pad < a) {
                        val NTag = Tag - pad - 5
                        val PhraseBeans = LitePal.where("Tag = ?", "$NTag").find<WordDatabase>()
                        val dataBase2 = OneWordsBean()
                        dataBase2.ja = PhraseBeans[0].ja
                        dataBase2.cx = PhraseBeans[0].cx
                        dataBase2.ch = PhraseBeans[0].ch
                        dataBase2.pic = PhraseBeans[0].pic
                        dataBase2.je = PhraseBeans[0].je
                        dataBase2.ce = PhraseBeans[0].ce
                        dataBase2.jaudio = PhraseBeans[0].jaudio
                        dataBase2.jsentence = PhraseBeans[0].jsentence
                        dataBase2.jvideo = PhraseBeans[0].jvideo
                        dataBase2.id = PhraseBeans[0].id
                        dataBase2.tag = PhraseBeans[0].tag
                        dataBase2.type = 2

                        result.add(dataBase2)
                        pad++

                    }
                    result.add(dataBase[1])
                    result.add(dataBase[2])
                    return result

                }
                else -> {//三个以上打乱循环
                    // The general branch is used for four or more words, which leaves at least
                    // three indexes other than NowNum to draw from.
                    Log.d(TAG, "NowNum: $NowNum")
                    Log.d(TAG, "maxValue: $maxValue")
                    // Rejection sampling: a draw is kept only if it is new and not NowNum. With
                    // maxValue 4 and NowNum 2, the loop ends once 0, 1 and 3 have all been drawn,
                    // in any order.
                    while (true) {
                        val num = r.nextInt(maxValue)

                        Log.d(TAG, "num: $num")
                        if (!list.contains(num) && (num != NowNum)) {
                            list.add(num)
                            if (list.size >= 3) {
                                break
                            }
                        }
                    }
                    // The three distinct wrong entries come first, in draw order.
                    for (i in 0..2) {
                        val o = list[i]
                        result.add(dataBase[o])
                        Log.d(TAG, "random: ${list[i]}")
                    }
                    // The correct entry is appended last; the caller's shuffle moves it.
                    result.add(dataBase[NowNum])
                    Log.d(TAG, "random: 4c")
                    return result
                }
            }
        }
    }
}
