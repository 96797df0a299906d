/*
 * Fills a RecyclerView with ten rows of the video comment item layout; onCreateViewHolder inflates
 * each row, and rows stay exactly as inflated because binding sets no content.
 */
package com.dormerel.examinationjapanese.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dormerel.examinationjapanese.R

class VideoRecycleAdapter(private val context: Context) : RecyclerView.Adapter<VideoRecycleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        // A fixed count, so the list shows ten rows whatever data exists elsewhere.
        return 10
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    }

}
