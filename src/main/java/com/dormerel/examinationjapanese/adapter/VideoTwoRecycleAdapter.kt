/*
 * Shows one image row per entry in a list of video detail items. onCreateViewHolder inflates the
 * row layout, the ViewHolder looks up its ImageView once when it is created, and onBindViewHolder
 * has Glide load that entry's image into the holder's view.
 */
package com.dormerel.examinationjapanese.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.model.VideoDetailBean

class VideoTwoRecycleAdapter(private val context: Context, private val data: List<VideoDetailBean.RvBean>) : RecyclerView.Adapter<VideoTwoRecycleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_two, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The position indexes data directly, which stays in range because getItemCount reports
        // data.size.
        Glide.with(context).load(data[position].image).into(holder.iv)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var iv: ImageView

        init {
            // Looked up once per holder, so binds reuse the reference instead of searching the
            // view tree again.
            iv = item.findViewById(R.id.iv_item_video_two)
        }
    }

}
