/*
 * Sets up a VideoView with a media controller; playback starts as soon as a source is prepared, so
 * choosing a section only needs to set a new URI. A load error shows a toast and the hint, and the
 * hint is hidden again for the next section. A ViewPager with tabs holds the two fragment pages,
 * with tab titles taken by the same index. Playback is paused in onPause and stopped in onDestroy.
 */
package com.dormerel.examinationjapanese.activity.video

import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.fragment.video.VideoFragmentOne
import com.dormerel.examinationjapanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.kt.video.fragment.VideoFragmentTwo

/**
 * The lesson video screen: a video view on top and two pages below, the chapter list
 * (VideoFragmentOne) and the lesson's pictures (VideoFragmentTwo). The chapter list hands an
 * unlocked section's video URL to sendMessageValue, which plays it here; the list itself shows
 * the notice for locked sections.
 */
class VideoGkActivity : AppCompatActivity(), VideoFragmentOne.CallBackValue {

    /**
     * Assigned in onCreate before the pager is built, so the fragments' later calls find it set.
     */
    private lateinit var videoView: VideoView
    private lateinit var hint: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_gk_lesson)
        findViewById<TextView>(R.id.tv_video_gk_back).setOnClickListener { finish() }
        videoView = findViewById(R.id.vv_video_gk)
        hint = findViewById(R.id.tv_video_gk_hint)

        val controller = MediaController(this)
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        // Starts on its own for every URI set in sendMessageValue; no play call is needed there.
        videoView.setOnPreparedListener { videoView.start() }
        videoView.setOnErrorListener { _, _, _ ->
            ToastUtil.showShortToast("视频加载失败")
            hint.visibility = View.VISIBLE
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and does not report completion.
            true
        }

        val fragments = listOf<Fragment>(VideoFragmentOne(), VideoFragmentTwo())
        // Indexed like fragments: the first title names the chapter list, the second the pictures
        // page.
        val titles = listOf(getString(R.string.screens_a_video_tab_list), getString(R.string.screens_a_video_tab_detail))
        val pager = findViewById<ViewPager>(R.id.vp_video_gk)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence? = titles[position]
        }
        findViewById<TabLayout>(R.id.tl_video_gk).setupWithViewPager(pager)
    }

    override fun sendMessageValue(strValue: String, section_id: String) {
        // Clears the hint left by an earlier failed section before the new one loads.
        hint.visibility = View.GONE
        videoView.setVideoURI(Uri.parse(strValue))
        videoView.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        // Pausing only a playing video leaves a stopped or unprepared one alone.
        if (videoView.isPlaying) {
            videoView.pause()
        }
    }

    override fun onDestroy() {
        // Playback is stopped before super.onDestroy so the player is released while the activity
        // still exists.
        videoView.stopPlayback()
        super.onDestroy()
    }
}
