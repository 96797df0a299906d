/*
 * Shows a list of answer choices, each row displaying an item's Japanese text, and grades a tap by
 * comparing the row's position with a 1-based correct index. A tap plays a right or wrong sound by
 * starting VideoService with a raw resource id, shows the matching mark in that row, and after a
 * 500 ms CountDownTimer reports the outcome to the caller's Handler as empty message 1 (right) or
 * 0 (wrong). One canTap flag is shared by every row, so while a timer runs, taps on any row are
 * ignored.
 */
package com.dormerel.examinationjapanese.adapter.find.answer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.model.PassBean;
import com.dormerel.examinationjapanese.service.VideoService;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private List<PassBean.ArrBean.ListBean> data;
    private Context context;
    /**
     * 1-based index of the correct row. A tap at position rightNum-1 counts as right, e.g.
     * rightNum 3 matches the row at position 2.
     */
    private int rightNum;
    private Handler handler;
    /**
     * Adapter-wide lock, not per row. It is cleared when a tap is graded and set again only in the
     * timer's onFinish, so for about 500 ms no other row reacts.
     */
    private boolean canTap;

    public AnswerAdapter(Context context, List<PassBean.ArrBean.ListBean> data, int num, int rightNum, Handler handler) {
        this.data = data;
        this.context = context;
        this.handler = handler;
        this.rightNum = rightNum;
        canTap = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AnswerAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv.setText(data.get(position).getJa());
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, so the comparison uses
                // the row's bind-time index.
                if (position == (rightNum-1)) {
                    if (canTap) {
                        canTap = false;
                        //开启好评音效
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId",R.raw.right);
                        context.startService(intent);
                        // The right mark stays visible after the timer; only the wrong mark is
                        // hidden again.
                        holder.iv_correct.setVisibility(View.VISIBLE);
                        // The total is 500 ms against a 1000 ms interval, and onTick is empty, so
                        // the only work happens in onFinish about half a second after the tap.
                        new CountDownTimer(500,1000){

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                handler.sendEmptyMessage(1);
                                canTap = true;
                            }
                        }.start();
                    }
                }
                else {
                    if (canTap) {
                        canTap = false;
                        //开启差评音效
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId",R.raw.wrong);
                        context.startService(intent);
                        holder.iv_wrong.setVisibility(View.VISIBLE);
                        new CountDownTimer(500,1000){

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // The wrong mark is hidden before the message is sent, so the row
                                // looks unmarked and can be tapped again once canTap is restored.
                                holder.iv_wrong.setVisibility(View.GONE);
                                handler.sendEmptyMessage(0);
                                canTap = true;
                            }
                        }.start();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's text, its tappable container and the two mark layouts once per inflated
     * row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private RelativeLayout rl;
        private LinearLayout iv_wrong, iv_correct;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_review_mean);
            rl = itemView.findViewById(R.id.rl_review_item);
            iv_wrong = itemView.findViewById(R.id.iv_item_words_wrong);
            iv_correct = itemView.findViewById(R.id.iv_item_words_correct);
        }
    }
}
