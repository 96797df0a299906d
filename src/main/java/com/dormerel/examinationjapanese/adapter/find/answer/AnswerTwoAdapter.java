/*
 * Shows a list of answer strings and grades a tap by comparing the row's text with the right
 * answer string. A tap starts VideoService with the right or wrong raw sound id and shows the
 * matching mark. A 500 ms CountDownTimer then sends empty message 3 (right) or 4 (wrong) to the
 * caller's Handler. A single canTap flag shared by all rows blocks further taps until that timer
 * finishes.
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
import com.dormerel.examinationjapanese.service.VideoService;

import java.util.List;

public class AnswerTwoAdapter extends RecyclerView.Adapter<AnswerTwoAdapter.ViewHolder> {

    private List<String> data;
    private Context context;
    /**
     * Compared by equals, so every row whose text matches counts as right, and a null value makes
     * every tap wrong.
     */
    private String right;
    private Handler handler;
    /**
     * Shared by all rows: it is cleared on a graded tap and restored only in onFinish, so taps
     * anywhere during the 500 ms wait are dropped.
     */
    private boolean canTap;

    public AnswerTwoAdapter(Context context, List<String> data, String right, Handler handler) {
        this.data = data;
        this.context = context;
        this.handler = handler;
        this.right = right;
        canTap = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AnswerTwoAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv.setText(data.get(position));
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time, so the row's own string is what gets
                // checked.
                if (data.get(position).equals(right)) {
                    if (canTap) {
                        canTap = false;
                        //开启好评音效
                        Intent intent = new Intent(context, VideoService.class);
                        intent.putExtra("musicId",R.raw.right);
                        context.startService(intent);
                        // The right mark is never hidden again by this adapter; it stays on that
                        // row.
                        holder.iv_correct.setVisibility(View.VISIBLE);
                        // onTick does nothing, and the 1000 ms interval exceeds the 500 ms total,
                        // so the timer only serves as a half-second delay before onFinish.
                        new CountDownTimer(500,1000){

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                handler.sendEmptyMessage(3);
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
                                // Hiding the wrong mark first restores the row's look, so the same
                                // choice can be tried again after the delay.
                                holder.iv_wrong.setVisibility(View.GONE);
                                handler.sendEmptyMessage(4);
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
     * Holds the text, the clickable container and both mark layouts, found once per inflated item
     * view.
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
