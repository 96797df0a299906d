/*
 * Fetches the plan with UpWordBookActivity.loadPlan and keeps the first book marked isset == 1 in
 * active. The save button stays disabled until such a book arrives. COUNTS and BUTTONS are
 * parallel lists, so one index turns the checked radio id into a daily count. Saving sends the
 * same bid with the chosen count to UpWordBookActivity.setPlan and closes the screen once it
 * succeeds.
 */
package com.dormerel.examinationjapanese.activity.wordbook

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.model.PlanBean
import com.dormerel.examinationjapanese.util.ToastUtil

/**
 * Shows the active book of the plan answer and lets the user choose its daily count (5, 10, 15
 * or 20); the choice is saved on the backend through Constant.setPlan and the screen returns.
 */
class UpWordBookTwoActivity : AppCompatActivity() {

    /**
     * Stays null when the plan answer names no active book. Save then does nothing.
     */
    private var active: PlanBean.RvBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_up_word_book_two)
        findViewById<TextView>(R.id.tv_up_word_book_two_back).setOnClickListener { finish() }
        val group = findViewById<RadioGroup>(R.id.rg_up_word_book_two)
        val save = findViewById<Button>(R.id.btn_up_word_book_two_save)
        // Disabled so that a tap before the plan answer cannot save with no book.
        save.isEnabled = false

        UpWordBookActivity.loadPlan(this) { bean ->
            val book = bean.rv?.firstOrNull { it.isset == 1 }
            active = book
            if (book == null) {
                findViewById<TextView>(R.id.tv_up_word_book_two_name).text = "还没有正在学习的词书"
            } else {
                findViewById<TextView>(R.id.tv_up_word_book_two_name).text = book.name
                findViewById<TextView>(R.id.tv_up_word_book_two_daily).text =
                        "共" + book.words + "词，当前每天" + book.count + "个"
                // Example: a count of 15 gives index 2 and checks rb_daily_15. A count of 12 is
                // not offered, gives -1, and leaves every button unchecked, so the user must pick
                // one.
                val checked = COUNTS.indexOf(book.count)
                if (checked >= 0) {
                    group.check(BUTTONS[checked])
                }
                save.isEnabled = true
            }
        }

        save.setOnClickListener {
            val book = active
            val bid = book?.bid
            // With no button checked, checkedRadioButtonId is -1, which is in no list, so index
            // becomes -1.
            val index = BUTTONS.indexOf(group.checkedRadioButtonId)
            if (book == null || bid == null) {
                return@setOnClickListener
            }
            if (index < 0) {
                ToastUtil.showShortToast("请选择每天背单词的数量")
                return@setOnClickListener
            }
            UpWordBookActivity.setPlan(this, bid, COUNTS[index]) {
                ToastUtil.showShortToast("设置成功")
                finish()
            }
        }
    }

    companion object {
        /** The daily counts offered, in the order of BUTTONS. */
        val COUNTS = listOf(5, 10, 15, 20)
        /**
         * The radio ids in the same order as COUNTS; changing one list means changing the other.
         */
        val BUTTONS = listOf(R.id.rb_daily_5, R.id.rb_daily_10, R.id.rb_daily_15, R.id.rb_daily_20)
    }
}
