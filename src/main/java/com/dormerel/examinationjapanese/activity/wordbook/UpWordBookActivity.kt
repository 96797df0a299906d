package com.dormerel.examinationjapanese.activity.wordbook

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.model.PlanBean
import com.dormerel.examinationjapanese.model.ResultBean
import com.dormerel.examinationjapanese.util.LoadCallBack
import com.dormerel.examinationjapanese.util.OkHttpManager
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil

import okhttp3.Call
import okhttp3.Response

/**
 * Lists the books of the plan answer (the same request as the home page): name, word count and
 * daily count, the active one (isset == 1) marked. Choosing a book makes it the active plan on
 * the backend (Constant.setPlan, keeping its daily count) and returns; the home page reloads the
 * plan when it resumes.
 */
class UpWordBookActivity : AppCompatActivity() {

    private var books: List<PlanBean.RvBean> = ArrayList()
    private lateinit var adapter: BookAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_up_word_book_list)
        findViewById<TextView>(R.id.tv_up_word_book_back).setOnClickListener { finish() }
        adapter = BookAdapter()
        val listView = findViewById<ListView>(R.id.lv_up_word_book)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> choose(books[position]) }
        loadPlan(this) { bean ->
            books = bean.rv ?: ArrayList()
            adapter.notifyDataSetChanged()
        }
    }

    private fun choose(book: PlanBean.RvBean) {
        val bid = book.bid ?: return
        if (book.isset == 1) {
            finish()
            return
        }
        setPlan(this, bid, book.count) {
            SharedPreferencesUtils.SaveBid(this, bid)
            finish()
        }
    }

    private inner class BookAdapter : BaseAdapter() {
        override fun getCount(): Int = books.size

        override fun getItem(position: Int): Any = books[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView
                    ?: LayoutInflater.from(this@UpWordBookActivity).inflate(R.layout.item_up_word_book, parent, false)
            val book = books[position]
            view.findViewById<TextView>(R.id.tv_item_book_name).text = book.name
            view.findViewById<TextView>(R.id.tv_item_book_count).text = "共" + book.words + "词  每天" + book.count + "个"
            view.findViewById<TextView>(R.id.tv_item_book_active).visibility = if (book.isset == 1) View.VISIBLE else View.GONE
            return view
        }
    }

    companion object {

        /** Fetches the user's plan answer; onPlan runs on the main thread only for rc 200. */
        fun loadPlan(activity: Activity, onPlan: (PlanBean) -> Unit) {
            val uid = SharedPreferencesUtils.getUid(activity)
            OkHttpManager.getInstance().getRequest(Constant.getPlanningUrl + uid, object : LoadCallBack<PlanBean>(activity) {
                override fun onSuccess(call: Call, response: Response, bean: PlanBean) {
                    if (bean.rc == 200) {
                        onPlan(bean)
                    } else {
                        ToastUtil.showShortToast("服务器错误")
                    }
                }

                override fun onError(call: Call, statusCode: Int, e: Exception) {
                    ToastUtil.showShortToast("网络不稳定")
                }
            }, activity)
        }

        /**
         * Makes book bid the active plan with count words a day (form fields uid, bid, count);
         * onDone runs on the main thread when the backend answers rc 200.
         */
        fun setPlan(activity: Activity, bid: String, count: Int, onDone: () -> Unit) {
            val params = HashMap<String, String>()
            params["uid"] = SharedPreferencesUtils.getUid(activity)
            params["bid"] = bid
            params["count"] = count.toString()
            OkHttpManager.getInstance().postRequest(Constant.setPlan, object : LoadCallBack<ResultBean>(activity) {
                override fun onSuccess(call: Call, response: Response, bean: ResultBean) {
                    if (bean.rc == 200) {
                        onDone()
                    } else {
                        ToastUtil.showShortToast(bean.getRv() ?: "设置失败")
                    }
                }

                override fun onError(call: Call, statusCode: Int, e: Exception) {
                    ToastUtil.showShortToast("网络不稳定")
                }
            }, params, activity)
        }
    }
}
