/*
 * Lays out a kana chart as a flat list that reads as a grid six cells wide. Position 0 shows an
 * image, positions 1–5 show headerA column labels, every later multiple of 6 shows a headerB row
 * label, and all other positions show a qingyinping/tone pair. Tapping a body cell opens
 * ReciteWordsActivity with the cell's zero-based row and the adapter's choose value, and the cell
 * at data.length-1 also sends last=1. data only fixes the item count and the final position; its
 * strings are never shown.
 */
package com.dormerel.examinationjapanese.adapter.find.fiftytone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.fifty.ReciteWordsActivity;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

public class RecyclerFiftyToneAdapter extends RecyclerView.Adapter<RecyclerFiftyToneAdapter.ViewHolder> {
    private Context context;
    private String[] data;
    private int choose;
    private String[] headerA;
    private String[] headerB;
    private String[] qingyinping;
    private String[] tone;

    public RecyclerFiftyToneAdapter(Context context, String[] data, String[] headerA, String[] headerB, String[] qingyinping, String[] tone, int choose) {
        this.context = context;
        this.data = data;
        this.headerA = headerA;
        this.headerB = headerB;
        this.qingyinping = qingyinping;
        this.tone = tone;
        this.choose = choose;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_fifty_tone, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Branch order matters: the first two tests exclude 0, so position 0 (where 0 % 6 == 0)
        // reaches the third branch.
        if (position > 0 && position < 6) {
            // The catch swallows an out-of-range or null headerA. A missing label then leaves the
            // text and visibility that the reused holder already had.
            try {
                holder.tv3.setText(headerA[position - 1]);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv1.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            // Label cells are made unclickable, so a listener left on a reused holder from a body
            // cell does not open anything.
            holder.rl.setClickable(false);
        } else if (position % 6 == 0 && position != 0) {
            try {
                // Row labels: position 6 reads headerB[0], position 12 reads headerB[1].
                holder.tv3.setText(headerB[position / 6 - 1]);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv1.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            holder.rl.setClickable(false);
        } else if (position == 0) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv3.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.GONE);
            holder.tv1.setVisibility(View.GONE);
            holder.rl.setClickable(false);
        } else {
            // Every branch sets all four visibilities, because one holder can be reused for the
            // image, label and body cell kinds.
            holder.tv3.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv1.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            try {
                Log.d("kjkldancxzcdas", position / 6 + "");
                // The index skips the label column and the label row. For row r = position/6 and
                // column c = position%6 it equals 5(r-1)+c-1, so position 7 gives 0, position 11
                // gives 4 and position 13 gives 5.
                holder.tv1.setText(qingyinping[position - 6 - position / 6]);
                holder.tv2.setText(tone[position - 6 - position / 6]);
                Log.d("cjksldjcsad", position - 6 - position % 6 + "");
            } catch (Exception e) {

            }
            holder.rl.setClickable(true);
            holder.rl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                        // Both branches send the same id, position/6-1 (e.g. position 13 gives row
                        // 1). Only the cell at data.length-1 adds last=1.
                        if (data.length-1!=position) {
                            Intent intent = new Intent(context, ReciteWordsActivity.class);
                            intent.putExtra("id", position / 6 - 1);
                            intent.putExtra("choose",choose);
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, ReciteWordsActivity.class);
                            intent.putExtra("id", position / 6 - 1);
                            intent.putExtra("choose",choose);
                            intent.putExtra("last",1);
                            context.startActivity(intent);
                        }
                    }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives zero cells, so nothing is bound.
        return (data != null && data.length > 0 ? data.length : 0);
    }

    /**
     * Finds the pair texts, the label text, the corner image and the clickable cell layout once
     * per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv1, tv2, tv3;
        private ImageView iv;
        private RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv_tone_item_fifty);
            tv2 = itemView.findViewById(R.id.tv_tone_item_fifty1);
            tv3 = itemView.findViewById(R.id.tv_tone_item_fifty2);
            iv = itemView.findViewById(R.id.iv_tone_item_fifty);
            rl = itemView.findViewById(R.id.rl_tone);
        }
    }
}
