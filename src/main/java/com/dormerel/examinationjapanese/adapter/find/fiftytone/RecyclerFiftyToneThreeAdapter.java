/*
 * Builds a kana chart grid six cells wide from a flat position list. Position 0 is an image,
 * positions 1–5 carry headerA column labels, later multiples of 6 carry headerB row labels, and
 * the remaining cells show matching qingyinping and tone entries. A tap on a body cell opens
 * ReciteWordsTwoActivity with the cell's zero-based row and choose; no cell sends a last flag.
 * data decides only the cell count.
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
import com.dormerel.examinationjapanese.activity.fifty.ReciteWordsTwoActivity;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

public class RecyclerFiftyToneThreeAdapter extends RecyclerView.Adapter<RecyclerFiftyToneThreeAdapter.ViewHolder> {
    private Context context;
    private String[] data;
    private int choose;
    private String[] headerA;
    private String[] headerB;
    private String[] qingyinping;
    private String[] tone;

    public RecyclerFiftyToneThreeAdapter(Context context, String[] data, String[] headerA, String[] headerB, String[] qingyinping, String[] tone, int choose) {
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
        // Checked in this order, position 0 skips the first two tests and is handled by the third
        // branch as the image cell.
        if (position > 0 && position < 6) {
            // If headerA is null or too short, the catch leaves the reused holder's previous text
            // and visibility in place.
            try {
                holder.tv3.setText(headerA[position - 1]);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv1.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            // Turning off clickability keeps a listener from an earlier body-cell binding of this
            // holder from firing on a label cell.
            holder.rl.setClickable(false);
        } else if (position % 6 == 0 && position != 0) {
            try {
                // E.g. position 18 is the third row label, headerB[2].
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
            // All visibilities are reset here as well, since a reused holder may last have shown a
            // label or the image.
            holder.tv3.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv1.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            try {
                Log.d("kjkldancxzcdas", position / 6 + "");
                // The pair index counts body cells row by row, five per row: 5(r-1)+c-1 with r =
                // position/6 and c = position%6, so position 8 gives 1 and position 14 gives 6.
                holder.tv1.setText(qingyinping[position - 6 - position / 6]);
                holder.tv2.setText(tone[position - 6 - position / 6]);
                Log.d("cjksldjcsad", position - 6 - position % 6 + "");
            } catch (Exception e) {

            }
            holder.rl.setClickable(true);
            holder.rl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, ReciteWordsTwoActivity.class);
                    // Sends the zero-based chart row, e.g. any position from 13 to 17 gives 1.
                    intent.putExtra("id",position/6-1);
                    intent.putExtra("choose",choose);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero cells when data is null or empty.
        return (data != null && data.length > 0 ? data.length : 0);
    }

    /**
     * Caches the two pair texts, the label text, the image and the clickable layout for each
     * inflated cell.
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
