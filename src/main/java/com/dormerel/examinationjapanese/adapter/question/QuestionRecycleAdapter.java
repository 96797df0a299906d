/*
 * Shows a list of questions, one row each with content, read count, answer count, author name and
 * avatar. Tapping a row opens QuestionsAndAnswersActivity with that question's id in the "id"
 * extra. AddData appends later pages to the list the constructor received. notifyDataSetChanged is
 * called inside the loop, so adding k items causes k full refreshes.
 */
package com.dormerel.examinationjapanese.adapter.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.question.QuestionsAndAnswersActivity;
import com.dormerel.examinationjapanese.model.questionListBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class QuestionRecycleAdapter extends RecyclerView.Adapter<QuestionRecycleAdapter.ViewHolder> {

    /**
     * Stored as given, so AddData grows the caller's own list object.
     */
    private List<questionListBean.RvBean> data;
    private Context context;

    public QuestionRecycleAdapter(Context context, List<questionListBean.RvBean> data) {
        this.data = data;
        this.context = context;
    }

    public void AddData(List<questionListBean.RvBean> data1) {
        for (int i = 0; i < data1.size(); i++) {
            data.add(data1.get(i));
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frag_question, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        // The listener is replaced on every bind. It reads data at click time, using the index
        // captured when the row was bound.
        viewHolder.relativeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, QuestionsAndAnswersActivity.class);
                intent.putExtra("id", data.get(i).getId());
                context.startActivity(intent);
            }
        });
        viewHolder.tv_content.setText(data.get(i).getContent());
        // The read count is followed by the suffix "人阅读".
        viewHolder.tv_read_number.setText(data.get(i).getView_count() + "人阅读");
        viewHolder.tv_answer_number.setText(data.get(i).getAnswer_count());
        Glide.with(context).load("http://" + data.get(i).getAvatar()).into(viewHolder.circleImageView);
        viewHolder.tv_name.setText(data.get(i).getNickname());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView tv_content, tv_read_number, tv_answer_number, tv_name;
        CircleImageView circleImageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.rl_question_item);
            tv_content = itemView.findViewById(R.id.tv_question_item_content);
            tv_read_number = itemView.findViewById(R.id.tv_read_number);
            tv_answer_number = itemView.findViewById(R.id.tv_answer_number);
            circleImageView = itemView.findViewById(R.id.iv_question_item);
            tv_name = itemView.findViewById(R.id.tv_question_item_name);
        }
    }
}
