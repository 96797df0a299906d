/*
 * Shows the lesson list screen. Once the view exists it gives the list a vertical layout, makes
 * the banner image open a store listing, and requests the lesson data asynchronously, installing a
 * LessonRecycleAdapter when the data arrives. The fragment itself is the click listener for the
 * list view and opens the video screen. MyLoader adapts Glide to the banner library's ImageLoader
 * and shows a loading placeholder.
 */
package com.dormerel.examinationjapanese.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.video.VideoGkActivity
import com.dormerel.examinationjapanese.adapter.LessonRecycleAdapter
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.BannerBean
import com.dormerel.examinationjapanese.model.ClassmateHomeBean
import com.youth.banner.loader.ImageLoader

import okhttp3.Request

class FragmentOne : Fragment(), View.OnClickListener {

    private var bean: BannerBean? = null
    private val listTitle = ArrayList<String>()

    /**
     * Handles clicks registered on the list view in onViewCreated; every click, whatever v is,
     * starts the video screen.
     */
    override fun onClick(v: View?) {
        val intent = Intent(requireActivity(), VideoGkActivity::class.java)
        requireActivity().startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_one, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_lesson_frag_one).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<ImageView>(R.id.banner_frag_lesson).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val uri = Uri.parse("market://details?id=com.example.sampleuser.learnjanpanese")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_lesson_frag_one).setOnClickListener(this)
        if (activity != null) {
            // activity!! relies on the null check just above. onError is empty, so after a failure
            // the list keeps no adapter and shows nothing.
            OkHttpManager.getAsync(activity!!, Constant.getGKLesson, object : ResultCallback<ClassmateHomeBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: ClassmateHomeBean) {
                    // If the view is gone when the response arrives (the user has left), the
                    // response is dropped.
                    this@FragmentOne.view?.findViewById<RecyclerView>(R.id.rv_lesson_frag_one)?.adapter = activity?.let { LessonRecycleAdapter(it, response.rv) }
                }
            }, "加载中")
        }
    }


    private inner class MyLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            // path is handed to Glide as given, so any source type Glide accepts works here; the
            // placeholder shows while the image loads.
            Glide.with(context).load(path).placeholder(R.mipmap.pic_loading01).into(imageView)
        }
    }


}
