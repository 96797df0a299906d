/*
 * Shows a list of lessons, each with its title, hours, teacher, price and image, and adds a study
 * button to each row that asks the server whether the user may learn that lesson. The adapter
 * inflates a row layout into a ViewHolder, and binding fills the views from the item at that
 * position. A server reply of 200 opens the video screen. Any other reply first stores the
 * lesson's id, prices and name in shared preferences and then opens the course screen with the
 * title as an extra.
 */
package com.dormerel.examinationjapanese.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.classmate.CourseActivity
import com.dormerel.examinationjapanese.activity.video.VideoGkActivity
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.ClassmateHomeBean
import com.dormerel.examinationjapanese.model.ResultBean
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils

import okhttp3.Request

class LessonRecycleAdapter(private val context: Context, val data:List<ClassmateHomeBean.RvBean>) :
        RecyclerView.Adapter<LessonRecycleAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflater is passed false for attachToRoot because RecyclerView adds the row view to
        // its parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_lesson,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // inside with(), context is the item view's context
        with(holder.itemView) {
            // Each bind sets a new listener, so a recycled row never keeps the click action of the
            // item it showed before.
            holder.tvGoStudy.setOnClickListener {
                // The uid is read when the button is clicked, not when the row is bound.
                val uid = SharedPreferencesUtils.getUid(context)
                if (context!=null) {
                    // The URL appends the lesson id to the permission endpoint and then adds the
                    // uid as a query parameter.
                    OkHttpManager.getAsync(context,
                            Constant.checkUserLearnPermission+data[position].id+"&uid="+uid,

                            object : ResultCallback<ResultBean>() {
                                override fun onError(request: Request, exception: Exception) {
                                }
                                override fun onResponse(response: ResultBean) {
                                    if (response.rc==200){
                                        //有权限
                                        var intent = Intent(context,VideoGkActivity::class.java)
                                        context.startActivity(intent)
                                    }else {
                                        //无权限

                                        var intent = Intent(context, CourseActivity::class.java)
                                        // These values go into preferences before startActivity,
                                        // so they are already stored when the course screen is
                                        // launched.
                                        SharedPreferencesUtils.saveLid(context,data[position].id.toInt())
                                        SharedPreferencesUtils.saveCourseOPrice(context,data[position].oprice.toInt())
                                        SharedPreferencesUtils.saveCourseDPrice(context,data[position].dprice.toInt())
                                        SharedPreferencesUtils.saveCourseName(context,data[position].title)
                                        intent.putExtra("title",data[position].title)
                                        context.startActivity(intent)
                                    }
                                }
                            }
                            ,"加载中")
                }

            }
        }
        holder.tvTitle.text = data[position].title
        holder.tvHours.text = data[position].class_hours+"课时"
        holder.tvTeacher.text = data[position].teacher
        // Integer division drops the remainder, so a dprice of 1999 is shown as 19.
        holder.tvPrice.text = (data[position].dprice.toInt()/100).toString()
        // Glide is given the adapter's context here, not the row view's context.
        Glide.with(context).load(data[position].image).into(holder.imageView)



    }


    /**
     * Each view is looked up once when the holder is created, and binding then reuses these
     * references.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var tvTitle: TextView = item.findViewById(R.id.tv_lesson_title)
        var tvHours: TextView = item.findViewById(R.id.tv_item_lesson_tip)
        var tvTeacher: TextView = item.findViewById(R.id.tv_item_lesson_tip1)
        var imageView: ImageView = item.findViewById(R.id.iv_item_lesson_pic)
        var tvPrice: TextView = item.findViewById(R.id.tv_item_price)
        var tvGoStudy: TextView = item.findViewById(R.id.tv_item_go_study)
    }

}
