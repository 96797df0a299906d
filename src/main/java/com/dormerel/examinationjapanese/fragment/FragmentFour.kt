/*
 * Shows the personal center screen. When the view is created it reads the stored uid and sends two
 * asynchronous requests keyed by it: one loads the avatar, and the other loads the avatar and sets
 * a greeting built from the nickname. Both callbacks check that the fragment still has a view
 * before touching widgets. Two click handlers are set up: the exit row asks for confirmation,
 * stores "0" as the uid and replaces this screen with the login screen, and the evaluate row opens
 * the evaluation screen.
 */
package com.dormerel.examinationjapanese.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.activity.evaluate.EvaluateActivity
import com.dormerel.examinationjapanese.activity.login.LoginActivity
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.UserInfoBean
import com.dormerel.examinationjapanese.model.personalCenterBean
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

class FragmentFour : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_four, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // uid is null only when no activity is attached, and both requests below are also skipped
        // in that case, since they run inside activity?.let.
        val uid = activity?.let { SharedPreferencesUtils.getUid(it) }

        activity?.let {
            // The uid is appended straight to the URL. onError is empty, so after a failed request
            // the avatar stays as the layout defines it.
            OkHttpManager.getAsync(it, Constant.personalCenterList + uid, object : ResultCallback<personalCenterBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: personalCenterBean) {
                    // The answer may come after the view is gone (screen left or recreated).
                    if (this@FragmentFour.view == null) return
                    // rv is forced non-null, so a response without rv throws here.
                    activity?.let { Glide.with(it).load("http://" + response.rv!!.avatar).into(requireView().findViewById<CircleImageView>(R.id.civ_home_my)) }
                }
            }, "加载中")
        }

        activity?.let {
            // This request and the personal center request both load the avatar; only this one
            // writes the greeting, so the order of their responses does not change it.
            OkHttpManager.getAsync(it, Constant.userInfo + uid, object : ResultCallback<UserInfoBean>() {
                override fun onError(request: Request, exception: Exception) {

                }

                override fun onResponse(response: UserInfoBean) {
                    if (this@FragmentFour.view == null) return
                    activity?.let {
                        Glide.with(it).load("http://" + response.rv!!.avatar).placeholder(R.mipmap.profilepic).into(requireView().findViewById<CircleImageView>(R.id.civ_home_my))
                    }
                    val nickname = response.rv!!.nickname

                    // A null nickname, or one that trims to empty, falls back to the generic
                    // greeting. For example, "  " loses every character up to a space at both
                    // ends, becomes "", and takes the second branch.
                    if (nickname == null) {
                        requireView().findViewById<TextView>(R.id.tv_frag_four_nickname).text = "您好，晨星语言学员"
                    } else if (nickname.trim { it <= ' ' } == "") {
                        requireView().findViewById<TextView>(R.id.tv_frag_four_nickname).text = "您好，晨星语言学员"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_frag_four_nickname).text = "您好，$nickname"
                    }
                }
            }, "加载中")
        }
        //退出
        requireView().findViewById<RelativeLayout>(R.id.rl_frag_four_exit).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // builder is null when the fragment has no activity at click time; the check below
                // then drops the click without showing a dialog.
                val builder = activity?.let {
                    AlertDialog.Builder(it)
                            .setTitle("提示")
                            .setMessage("是否要退出登录")
                            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                activity?.let {
                                    // The uid is reset to "0" before leaving, so later reads of
                                    // the stored uid get "0".
                                    SharedPreferencesUtils.setUid(it,"0")
                                }
                                val intent = Intent(requireActivity(), LoginActivity::class.java)
                                startActivity(intent)
                                // Finishing the host activity takes it off the back stack, so
                                // pressing Back on the login screen does not return here.
                                activity?.finish()

                            })
                            .setNegativeButton("取消") { dialogInterface, i ->
                                ToastUtil.showShortToast("取消了退出")
                                dialogInterface.dismiss()
                            }

                }
                if (builder == null) return
                val dialog = builder.create()
                dialog?.show()
            }
        })
        // Opens the evaluation screen with no extras.
        requireView().findViewById<RelativeLayout>(R.id.rl_frag_four_evaluate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(requireActivity(), EvaluateActivity::class.java)
                startActivity(intent)
            }
        })
    }

}
