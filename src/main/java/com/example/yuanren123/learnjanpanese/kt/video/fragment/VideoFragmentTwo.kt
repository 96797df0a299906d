/*
 * Shows a lesson's detail as a vertical list, filled from one network request. The layout is
 * inflated in onCreateView. The list and the request are set up afterwards in onViewCreated,
 * because the synthetic rv_frag_video lookup needs the fragment's view to exist. The request goes
 * through OkHttpManager to a fixed lesson address. On success, the parsed VideoDetailBean's rv
 * data becomes the list's adapter.
 */
package com.example.yuanren123.learnjanpanese.kt.video.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.adapter.VideoTwoRecycleAdapter
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.VideoDetailBean
import kotlinx.android.synthetic.main.activity_video_two.*
import okhttp3.Request

class VideoFragmentTwo : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the view is not attached here. Layout parameters from a
        // parent are not applied.
        val view=inflater.inflate(R.layout.activity_video_two,null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_frag_video.layoutManager=LinearLayoutManager(activity,OrientationHelper.VERTICAL,false)
        // The request is sent only while the fragment has an activity, which is passed as the
        // context.
        activity?.let {
            OkHttpManager.getAsync(it,"http://www.learning-api.example/lesson/getLessonInfo.php?lid=112604533",object : ResultCallback<VideoDetailBean>(){
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: VideoDetailBean) {
                    // The callback may run after the view or activity is gone. Both safe calls
                    // then skip setting the adapter instead of throwing.
                    rv_frag_video?.adapter=activity?.let { VideoTwoRecycleAdapter(it, response.rv) }
                }

            },"加载中")
        }
        }
}
