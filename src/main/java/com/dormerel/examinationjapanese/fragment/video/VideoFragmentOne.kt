/*
 * Lists a lesson's chapters and sections in an expandable list and passes an unlocked section's
 * video URL and id to the host activity. When the view is created, it registers for clicks and
 * EventBus events, then fetches the chapter list for the stored uid. Each response replaces data
 * and installs a new adapter. A MessageEvent repeats the same fetch so the unlock states reload.
 */
package com.dormerel.examinationjapanese.fragment.video

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.adapter.MyExtendableListViewAdapter
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.MessageEvent
import com.dormerel.examinationjapanese.model.VideoGKBean
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil

import kotlinx.android.synthetic.main.fragment_video_one.*

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragmentOne: Fragment(), ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // Returning false keeps the default expand and collapse behaviour of a group header.
        return false
    }
    private var callBackValue: CallBackValue? = null
    var data: VideoGKBean? = null
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // A section plays only when is_unlock is exactly "Y"; any other value shows a toast saying
        // the video is still locked. This reads data, so it relies on a response having arrived.
        if (data?.rv!![groupPosition].sections[childPosition].is_unlock == "Y"){
            callBackValue?.sendMessageValue(data?.rv!![groupPosition].sections[childPosition].video_url,data?.rv!![groupPosition].sections[childPosition].section_id)
        }else{
            ToastUtil.showShortToast("当前视频还未解锁，请先学习上一个")
        }
        // Returning true marks the child click as handled in both branches.
        return true
    }



    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The host activity receives sendMessageValue; with no activity, callBackValue stays null
        // and the safe call above sends nothing.
        this.callBackValue = this.activity as CallBackValue?
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_one, null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // uid is read before either request is made, because both append it to the query.
        uid = activity?.let { SharedPreferencesUtils.getUid(it) }
        video_one_exp_lv.setOnGroupClickListener(this)
        video_one_exp_lv.setOnChildClickListener(this)
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        activity?.let {
            OkHttpManager.getAsync(it,"http://www.lessons.example/lesson/chapterListByLessonId.php?lesson_id=112604533&uid="+uid,object :ResultCallback<VideoGKBean>(){
                override fun onError(request: Request, exception: Exception) {
                }
                override fun onResponse(response: VideoGKBean) {
                    data=response
                    // The safe call skips the update if the list view is already gone when the
                    // response arrives.
                    video_one_exp_lv?.setAdapter(activity?.let { it1 -> MyExtendableListViewAdapter(it1, response.rv, response.rv) })
                }
            },"加载中")
        }
    }
    private var uid : String? = null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: MessageEvent) {
        activity?.let {
            OkHttpManager.getAsync(it,"http://www.lessons.example/lesson/chapterListByLessonId.php?lesson_id=112604533&uid="+uid,object :ResultCallback<VideoGKBean>(){
                override fun onError(request: Request, exception: Exception) {
                }
                override fun onResponse(response: VideoGKBean) {
                    data=response
                    video_one_exp_lv?.setAdapter(activity?.let { it1 -> MyExtendableListViewAdapter(it1, response.rv, response.rv) })
                }
            },"加载中")
        }
    }
    // Implemented by the host activity to receive the chosen section's video
    interface CallBackValue {
        fun sendMessageValue(strValue: String,section_id:String)
        }
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering together with the view keeps later events from reloading into a destroyed
        // list.
        EventBus.getDefault().unregister(this)
    }
    }
