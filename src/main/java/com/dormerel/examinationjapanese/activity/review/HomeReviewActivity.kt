/*
 * Reads the stored book id once in onCreate and loads that book's rows from LitePal into words.
 * Both the adapter and the row click index the same list by position. The list is not queried
 * again, so words added elsewhere appear only when the screen is opened anew. An empty result
 * shows the empty label above the list.
 */
package com.dormerel.examinationjapanese.activity.review

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.BeforeActivity
import com.dormerel.examinationjapanese.model.WordDatabase
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

import org.litepal.LitePal

/**
 * Lists the words stored in the local database for the current book (the stored bid): word, part
 * of speech and translation. A row opens BeforeActivity with the extras the word quiz passes for
 * its previous-word line.
 */
class HomeReviewActivity : AppCompatActivity() {

    /**
     * Replaced once in onCreate. The adapter reads this property on each call, not a copy.
     */
    private var words: List<WordDatabase> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_review_list)
        findViewById<TextView>(R.id.tv_home_review_back).setOnClickListener { finish() }

        val bid: String? = SharedPreferencesUtils.getSBid(this)
        // Without a stored bid no query runs and the list is empty. The bid is bound as a query
        // argument, not pasted into the condition text.
        words = if (bid == null) ArrayList() else LitePal.where("bid = ?", bid).find(WordDatabase::class.java)

        findViewById<TextView>(R.id.tv_home_review_empty).visibility = if (words.isEmpty()) View.VISIBLE else View.GONE
        val listView = findViewById<ListView>(R.id.lv_home_review)
        listView.adapter = ReviewAdapter()
        // The position maps straight into words, matching the adapter's getItem.
        listView.setOnItemClickListener { _, _, position, _ -> openWord(words[position]) }
    }

    private fun openWord(word: WordDatabase) {
        val intent = Intent(this, BeforeActivity::class.java)
        // The extras use the capitalised keys the word quiz uses for its previous-word line, so
        // BeforeActivity reads them the same way from either caller.
        intent.putExtra("Ja", word.ja)
        intent.putExtra("Cx", word.cx)
        intent.putExtra("Pic", word.pic)
        intent.putExtra("Je", word.je)
        intent.putExtra("Ce", word.ce)
        intent.putExtra("Ch", word.ch)
        intent.putExtra("Jaudio", word.jaudio)
        intent.putExtra("Id", word.id)
        intent.putExtra("Jsentence", word.jsentence)
        intent.putExtra("Jvideo", word.jvideo)
        intent.putExtra("tag", word.tag)
        startActivity(intent)
    }

    private inner class ReviewAdapter : BaseAdapter() {
        override fun getCount(): Int = words.size

        override fun getItem(position: Int): Any = words[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused. All three texts are overwritten below, so no text from an
            // earlier word remains.
            val view = convertView
                    ?: LayoutInflater.from(this@HomeReviewActivity).inflate(R.layout.item_home_review_word, parent, false)
            val word = words[position]
            view.findViewById<TextView>(R.id.tv_item_review_word).text = word.ja
            view.findViewById<TextView>(R.id.tv_item_review_cx).text = word.cx
            view.findViewById<TextView>(R.id.tv_item_review_ch).text = word.ch
            return view
        }
    }
}
