/*
 * Shows a question and its answers in one RecyclerView: the question header at position 0, one row
 * per answer, and a footer last. Positions are mapped to view types by comparing them with
 * headCount and the answer count. Body rows read listData at position minus headCount. addData
 * appends to the same list the constructor received and refreshes everything, so the header's
 * answer count and the footer's visibility change with it.
 */
package com.dormerel.examinationjapanese.adapter.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.model.QuestionDetailBean;
import com.dormerel.examinationjapanese.model.answerListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class QuestionAndAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder to pick a layout.
     */
    private static final int HEAD_TYPE = 1;
    private static final int BODY_TYPE = 2;
    private static final int FOOT_TYPE = 3;
    /**
     * One header row and one footer row; body indexes in onBindViewHolder subtract 1, which
     * assumes headCount stays 1.
     */
    private int headCount = 1;
    private int footCount = 1;
    /**
     * Stored as given, not copied, so changes made through addData also show in the caller's list
     * object.
     */
    private List<answerListBean.RvBean> listData;
    private QuestionDetailBean.RvBean data;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public QuestionAndAnswerAdapter(Context context, QuestionDetailBean.RvBean data, List<answerListBean.RvBean> listData) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.listData = listData;
        this.data = data;
    }


    private int getBodySize() {
        return listData.size();
    }

    /**
     * 判断是不是HeadView
     *
     * @param position 位置
     * @return 真or假
     */
    private boolean isHead(int position) {
        // With headCount 1, only position 0 is the header.
        return headCount != 0 && position < headCount;
    }

    /**
     * 判断是不是FootView
     *
     * @param position 位置
     * @return 真or假
     */
    private boolean isFoot(int position) {
        // With 3 answers, positions 4 and above are the footer: 3 + 1 = 4.
        return footCount != 0 && position >= (getBodySize() + headCount);
    }

    public void addData(List<answerListBean.RvBean> Data) {
        for (int i = 0; i < Data.size(); i++) {
            listData.add(Data.get(i));
        }

        // A full refresh rebinds the header's answer count and the footer, which depend on the
        // list size, as well as the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHead(position)) {
            return HEAD_TYPE;
        } else if (isFoot(position)) {
            return FOOT_TYPE;
        } else {
            return BODY_TYPE;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEAD_TYPE:
                return new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_q_and_a_head, parent, false));
            case BODY_TYPE:
                return new BodyViewHolder(mLayoutInflater.inflate(R.layout.item_q_and_a_body, parent, false));
            case FOOT_TYPE:
                return new FootViewHolder(mLayoutInflater.inflate(R.layout.item_q_and_a_bottom, parent, false));
        }
        // Reached only for a type not listed above; such rows are treated as answers.
        return new BodyViewHolder(mLayoutInflater.inflate(R.layout.item_q_and_a_body, parent, false));
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).tv_head_content.setText(data.getContent());
            ((HeadViewHolder) holder).tv_name.setText(data.getNickname());
            ((HeadViewHolder) holder).tv_time.setText(data.getCreatetime());
            Glide.with(context).load("http://" + data.getAvatar()).into(((HeadViewHolder) holder).civ);
            ((HeadViewHolder) holder).tv_number.setText("回答" + listData.size());
        } else if (holder instanceof BodyViewHolder) {
            ((BodyViewHolder) holder).tv_item_content.setText(listData.get(position - 1).getContent());
            ((BodyViewHolder) holder).tv_item_name.setText(listData.get(position - 1).getNickname());
            Glide.with(context).load("http://" + listData.get(position - 1).getAvatar()).into(((BodyViewHolder) holder).civ_item);
            ((BodyViewHolder) holder).tv_time.setText(listData.get(position - 1).getCreatetime());
        } else if (holder instanceof FootViewHolder) {
            // The footer's inner layout is hidden while there are 4 or fewer answers and shown
            // from 5 on.
            if (listData.size() <= 4) {
                ((FootViewHolder) holder).ll_body.setVisibility(View.GONE);
            } else {
                ((FootViewHolder) holder).ll_body.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header plus answers plus footer: with 3 answers the count is 5 (0 header, 1 to 3
        // answers, 4 footer).
        return headCount + getBodySize() + footCount;
    }

    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_head_content, tv_name, tv_time, tv_number;
        CircleImageView civ;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_head_content = itemView.findViewById(R.id.tv_q_and_a_question);
            tv_name = itemView.findViewById(R.id.tv_q_and_a_question_name);
            tv_time = itemView.findViewById(R.id.tv_q_and_a_time);
            civ = itemView.findViewById(R.id.civ_q_and_a_question);
            tv_number = itemView.findViewById(R.id.tv_q_and_a_answer_number);
        }

    }

    private static class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_content, tv_item_name, tv_time;
        CircleImageView civ_item;

        public BodyViewHolder(View itemView) {
            super(itemView);
            tv_item_content = itemView.findViewById(R.id.tv_content_q_and_a);
            tv_item_name = itemView.findViewById(R.id.tv_item_name_q_and_a);
            civ_item = itemView.findViewById(R.id.civ_q_and_a);
            tv_time = itemView.findViewById(R.id.tv_item_time);
        }

    }

    private static class FootViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_body;

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_body = itemView.findViewById(R.id.ll_item_q_and_a);
        }


    }

}
