/*
 * Shows open-class live lessons, one row each, with start time, title, viewer and reservation
 * counts, teacher name and avatar. Each row also has a button whose label follows live_type and
 * is_reserve. Every tappable view in a row funnels into clickedBtn with that row's position. For a
 * LIVEING lesson it requests a room list and enters the live room through LiveSDKWithUI. For any
 * other lesson it posts a reservation check and opens OpenClassActivity, with uid, fixed at
 * construction, identifying the user.
 */
package com.dormerel.examinationjapanese.adapter.find.openclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.Constant;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.OpenClassActivity;
import com.dormerel.examinationjapanese.model.LiveBean;
import com.dormerel.examinationjapanese.model.OpenClassListBean;
import com.dormerel.examinationjapanese.model.PayBean;
import com.dormerel.examinationjapanese.util.LoadCallBack;
import com.dormerel.examinationjapanese.util.OkHttpManager;
import com.dormerel.examinationjapanese.util.TimeUtil;
import com.dormerel.examinationjapanese.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OpenClassLiveAdapter extends RecyclerView.Adapter<OpenClassLiveAdapter.ViewHolder> {

    private List<OpenClassListBean.RvBean> data;
    private String uid;
    private Context context;

    /**
     * uid is sent as the "uid" parameter of the reservation check in clickedBtn.
     */
    public OpenClassLiveAdapter(Context context, List<OpenClassListBean.RvBean> data, String uid) {
        this.data = data;
        this.uid = uid;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the item root's layout_
        // attributes and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_live, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // start_time is in seconds. Multiplying by the long literal 1000L gives milliseconds in
        // long arithmetic, so 90 becomes 90000, and a seconds value of 2,000,000,000 cannot
        // overflow int even if the getter returns int.
        long start_time_millis = data.get(position).getStart_time() * 1000L;
        String formatTime = TimeUtil.getDateToString(start_time_millis, "MM-dd HH:mm");
        viewHolder.tvHomeLiveTime.setText("开课：" + formatTime);
        // live_type LIVEING takes precedence over is_reserve, so a lesson that is live shows 进入
        // even when it is reserved.
        if (data.get(position).getLive_type().equals("LIVEING")) {
            viewHolder.btnHomeLive.setText("进入");
        } else if (data.get(position).getIs_reserve().equals("Y")) {
            viewHolder.btnHomeLive.setText("已预约");
        } else {
            viewHolder.btnHomeLive.setText("预约");
        }
        // Title, counts, teacher name, avatar and button all call clickedBtn with the position
        // captured at bind time, so any part of the row acts as the same button.
        viewHolder.tvHomeLiveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedBtn(position);
            }
        });
        viewHolder.tvLiveViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedBtn(position);

            }
        });

        viewHolder.tvLiveConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedBtn(position);

            }
        });
        viewHolder.tvTeacherName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedBtn(position);

            }
        });
        viewHolder.civTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedBtn(position);

            }
        });
        viewHolder.btnHomeLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedBtn(position);

            }
        });

        viewHolder.tvHomeLiveTitle.setText(data.get(position).getTitle());
        viewHolder.tvLiveViewer.setText(data.get(position).getUser_count() + "");
        viewHolder.tvLiveConcern.setText(data.get(position).getReserve_count() + "");
        viewHolder.tvTeacherName.setText(data.get(position).getTeacher_name());

        Glide.with(context)
                .load("http://" + data.get(position).getTeacher_avatar())
                .into(viewHolder.civTeacher);


    }

    /**
     * Acts on a row tap according to live_type. A live lesson fetches the room list and then
     * enters the room through LiveSDKWithUI. Any other lesson asks the server whether uid has
     * reserved the room and then opens OpenClassActivity.
     */
    private void clickedBtn(int position) {
        if (data.get(position).getLive_type().equals("LIVEING")) {
            // The query string is fixed, so the fetched room list does not depend on the tapped
            // row.
            final String urlLive = Constant.url2 + "live/public_lesson_room_list?keyword=yuanren609";
            OkHttpManager.getInstance().getRequest(urlLive, new LoadCallBack<LiveBean>(context) {
                @Override
                protected void onSuccess(Call call, Response response, LiveBean liveBean) {
                    // The fetched list is indexed with this adapter's position, so it must hold at
                    // least position + 1 entries in the same order as data. A NOSTART entry only
                    // shows a toast, and the room is still entered after it.
                    if (liveBean.getRv().get(position).getLive_type().equals("NOSTART")) {
                        ToastUtil.showShortToast("当前未到开播时间");
                    }
                    // The student code comes from this adapter's data, not from the fetched list,
                    // and 学员 is passed as the second argument.
                    LiveSDKWithUI.enterRoom(context, data.get(position).getStudent_code(),
                            "学员", new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                @Override
                                public void onError(String msg) {
                                }
                            });
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    // If the fetch fails, only a toast is shown and the room is not entered.
                    ToastUtil.showShortToast("网络不稳定");
                }
            }, context);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("room_id", data.get(position).getRoom_id());
            final String url = Constant.url2 + "live/chekeUserIsReserveLiveLesson";
            OkHttpManager.getInstance().postRequest(url, new LoadCallBack<PayBean>(context) {
                @Override
                protected void onSuccess(Call call, Response response, PayBean payBean) {
                    // Both branches build the same intent, and onError below does too. So
                    // OpenClassActivity opens with startTime and room_id whether or not the user
                    // has reserved, and also when the check fails.
                    if (payBean.getRv().equals("IS_RESERVE")) {
                        Intent intent1 = new Intent(context, OpenClassActivity.class);
                        intent1.putExtra("startTime", data.get(position).getStart_time());
                        intent1.putExtra("room_id", data.get(position).getRoom_id());
                        context.startActivity(intent1);
                    } else {
                        Intent intent = new Intent(context, OpenClassActivity.class);
                        intent.putExtra("startTime", data.get(position).getStart_time());
                        intent.putExtra("room_id", data.get(position).getRoom_id());
                        context.startActivity(intent);
                    }
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    Intent intent = new Intent(context, OpenClassActivity.class);
                    intent.putExtra("startTime", data.get(position).getStart_time());
                    intent.putExtra("room_id", data.get(position).getRoom_id());
                    context.startActivity(intent);
                }
            }, params, context);
        }
    }

    @Override
    public int getItemCount() {
        // data must be non-null, since its size is read directly.
        return data.size();
    }

    /**
     * Holds the views of item_home_live; civTeacher is the round avatar image that Glide fills.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHomeLiveTitle, tvHomeLiveTime, tvLiveViewer, tvLiveConcern;
        private Button btnHomeLive;
        private TextView tvTeacherName;
        private CircleImageView civTeacher;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHomeLiveTitle = itemView.findViewById(R.id.tv_home_live_title);
            tvHomeLiveTime = itemView.findViewById(R.id.tv_home_live_time);
            tvLiveViewer = itemView.findViewById(R.id.tv_live_viewer);
            tvLiveConcern = itemView.findViewById(R.id.tv_live_concern);
            btnHomeLive = itemView.findViewById(R.id.btn_home_live);
            tvTeacherName = itemView.findViewById(R.id.tv_live_teacher_name);
            civTeacher = itemView.findViewById(R.id.civ_teacher);
        }
    }
}
