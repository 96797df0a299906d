/*
 * Backs a picture grid for a word quiz: tapping the picture whose ja matches name counts as
 * correct, and any other picture counts as a miss. Each tap plays a sound through VideoService and
 * shows an overlay for half a second. After that delay, a correct tap advances num and saves it
 * under "wordsNum" in the "words" preferences. A miss instead reports through the handler
 * depending on how many misses have built up. The miss count and two flags are shared by every
 * cell, so the grid behaves as one round, not as separate cells.
 */
package com.dormerel.examinationjapanese.adapter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.model.OneWordsBean
import com.dormerel.examinationjapanese.service.VideoService

/**
 * name is matched against each item's ja. num is the progress value saved under "wordsNum". choose
 * equal to 1 makes a single miss end the round.
 */
class GridViewAdapter constructor(context: Context, handler: Handler, data: List<OneWordsBean>, name: String, num: Int, choose: Int, wordId: Int) : BaseAdapter() {

    private var context: Context? = null
    private var handler: Handler? = null
    private var data: List<OneWordsBean>? = null
    /**
     * Counts misses across all cells since the last correct tap or the last reported final miss;
     * it is read only when a miss's delay ends.
     */
    private var wrongNum = 0
    /**
     * Cleared while a correct answer's delay runs, so further taps on the matching picture do
     * nothing until that delay finishes.
     */
    private var acceptCorrectTap = true
    /**
     * Lets the third-miss branch fire once per adapter. After that, a third miss sends no message
     * and wrongNum keeps growing.
     */
    private var thirdMissNotReported = true
    private var num = 0
    private var choose = 0
    private var wordId = 0
    private var name: String? = null

    init {
        this.context = context
        this.handler = handler
        this.data = data
        this.name = name
        this.num = num
        this.choose = choose
        this.wordId = wordId
    }

    override fun getCount(): Int {
        return data!!.size
    }

    override fun getItem(i: Int): Any {
        return data!![i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
        val viewHolder: ViewHolder?
        var view = convertView
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_words_picture, null)
            viewHolder.iv = view!!.findViewById<View>(R.id.iv_item_words_picture) as ImageView
            viewHolder.iv_wrong = view.findViewById<View>(R.id.iv_item_words_wrong) as RelativeLayout
            viewHolder.iv_correct = view.findViewById<View>(R.id.iv_item_words_correct) as RelativeLayout
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        // The listener is set on every call, not only on inflation, because a recycled view must
        // respond for its new position i.
        viewHolder.iv!!.setOnClickListener {
            if (name == data!![i].ja) {
                if (acceptCorrectTap) {
                    acceptCorrectTap = false
                    val intent = Intent(context, VideoService::class.java)
                    intent.putExtra("musicId", R.raw.right)
                    context!!.startService(intent)
                    viewHolder.iv_correct!!.visibility = View.VISIBLE
                    // Lasting 500 ms with a 1000 ms interval, the timer works as a half-second
                    // delay before onFinish runs.
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            val sp = context!!.getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
                            // num is capped by the plan's word total, which defaults to 8. For
                            // example, with num 7 and a total of 8 it becomes 8, and once at 8 it
                            // stays 8.
                            val count = sp.getInt("wordsNum", 8)
                            if (num + 1 <= count) {
                                num++
                            }
                            val sp1 = context!!.getSharedPreferences("words",
                                Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.putInt("wordsNum", num)
                            editor.putInt("judge", 0)
                            editor.apply()
                            wrongNum = 0
                            handler!!.sendEmptyMessage(3)
                            acceptCorrectTap = true
                            viewHolder.iv_correct!!.visibility = View.GONE
                        }
                    }.start()
                }
            } else {
                val intent = Intent(context, VideoService::class.java)
                intent.putExtra("musicId", R.raw.wrong)
                context!!.startService(intent)
                viewHolder.iv_wrong!!.visibility = View.VISIBLE
                // Incremented at tap time, but the branch taken below is decided only when the 500
                // ms delay ends.
                wrongNum++
                object : CountDownTimer(500, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        viewHolder.iv_wrong!!.visibility = View.VISIBLE
                    }

                    override fun onFinish() {
                        // With choose 1, any miss saves num unchanged and sends message 4.
                        // Otherwise the first and second misses send 0 and 1, and the third saves
                        // and sends 4. For example, three wrong taps in a row send 0, then 1, then
                        // 4.
                        if (choose == 1) {
                            val sp1 = context!!.getSharedPreferences("words",
                                Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.putInt("wordsNum", num)
                            editor.apply()
                            wrongNum = 0
                            handler!!.sendEmptyMessage(4)
                        } else if (wrongNum == 1) {
                            handler!!.sendEmptyMessage(0)
                        } else if (wrongNum == 2) {
                            handler!!.sendEmptyMessage(1)
                        } else if (wrongNum == 3 && thirdMissNotReported) {
                            thirdMissNotReported = false
                            val sp1 = context!!.getSharedPreferences("words",
                                Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.putInt("wordsNum", num)
                            editor.apply()
                            wrongNum = 0
                            handler!!.sendEmptyMessage(4)
                        }
                        viewHolder.iv_wrong!!.visibility = View.GONE
                    }
                }.start()
            }
        }
        // Glide loads the item's pic each time a view is bound, so a recycled cell shows its new
        // item's image.
        Glide.with(context!!).load(data!![i].pic).into(viewHolder.iv!!)
        return view
    }

    /**
     * Keeps the picture and its two overlay layouts in the view's tag, so recycled views skip
     * findViewById.
     */
    inner class ViewHolder {
        internal var iv: ImageView? = null
        internal var iv_wrong: RelativeLayout? = null
        internal var iv_correct: RelativeLayout? = null
    }
}
