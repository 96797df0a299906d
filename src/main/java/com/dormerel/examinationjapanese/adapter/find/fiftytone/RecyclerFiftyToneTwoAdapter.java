/*
 * Lays out a kana chart whose cells are chosen only by position. Cell 0 shows an image, cells 1 to
 * 3 show headerTitles, and each later multiple of 4 shows a groupTitles entry. Every other cell
 * shows a pair of entries from qingyinping and tone. The item count comes from data alone, and the
 * other arrays are read through index formulas on the position. Tapping a kana cell opens
 * ReciteWordsFourActivity for that cell's row.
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
import com.dormerel.examinationjapanese.activity.fifty.ReciteWordsFourActivity;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

public class RecyclerFiftyToneTwoAdapter extends RecyclerView.Adapter<RecyclerFiftyToneTwoAdapter.ViewHolder> {
    private Context context;
    private String[] data;//五十音data
    private String[] headerTitles;
    private String[] qingyinping;
    private String[] tone;//五十音
    private String[] groupTitles;
    /**
     * Not used for display; it is forwarded unchanged as the "choose" extra of each launched
     * ReciteWordsFourActivity.
     */
    private int choose=0;

    public RecyclerFiftyToneTwoAdapter(Context context, String[] data, String[] headerTitles, String[] groupTitles, String[] qingyinping,
                                       String[] tone, int choose)
    {
        this.context = context;
        this.data = data;
        this.headerTitles = headerTitles;
        this.groupTitles = groupTitles;
        this.qingyinping = qingyinping;
        this.tone = tone;
        this.choose=choose;

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ attributes on the item root are not applied, and the
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_fifty_tone, null);
        return new RecyclerFiftyToneTwoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerFiftyToneTwoAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Position p in 1..3 reads headerTitles[p - 1]. If setText throws, the catch skips the
        // visibility changes that follow, and the cell keeps what it had from recycling.
        if (position > 0 && position < 4) {//前3位显示的标题
            try {
                holder.tv3.setText(headerTitles[position - 1]);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv1.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            holder.rl.setClickable(false);
        } else if (position % 4 == 0 && position != 0) {//每组首字显示的标题
            try {
                holder.tv3.setText(groupTitles[position / 4 - 1]);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv1.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            holder.rl.setClickable(false);
        } else if (position == 0) {//首位显示图片
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv3.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.GONE);
            holder.tv1.setVisibility(View.GONE);
            holder.rl.setClickable(false);
        } else {//其它位显示正常五十音
            holder.tv3.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv1.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            try {
                Log.d("kjkldancxzcdas", "" + position / 4);
                // Each row of four holds one title cell and three kana, so the kana index is p - 4
                // - p / 4. For example, p = 5, 6, 7 give 0, 1, 2, and p = 9 gives 9 - 4 - 2 = 3.
                // qingyinping and tone are read in parallel, three per row.
                holder.tv1.setText(qingyinping[position - 4 - (position / 4)]);
                holder.tv2.setText(tone[position - 4 - (position / 4)]);
                Log.d("cjksldjcsad", "" + (position - 4 - (position % 4)));
            } catch (Exception e) {

            }
            // Title and image cells are made non-clickable above, so a recycled holder has to be
            // made clickable again here.
            holder.rl.setClickable(true);
            holder.rl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Intent intent = new Intent(context,ReciteWordsFourActivity.class);
                    // id is the row number counted from the first kana row: positions 5..7 send 0
                    // and 9..11 send 1. This is the same index that picked the row's groupTitles
                    // entry.
                    intent.putExtra("id",position/4-1);
                    intent.putExtra("choose",choose);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives no cells at all, including the image and header cells.
        if (data != null && data.length > 0) {
            return data.length;
        }
        return 0;
    }


    /**
     * tv1 and tv2 carry the kana pair, tv3 carries header and group titles, iv is the first-cell
     * image, and rl is the clickable container. Each bind sets their visibility anew.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv1, tv2, tv3;
        private ImageView iv;
        private RelativeLayout rl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv_tone_item_fifty);
            tv2 = itemView.findViewById(R.id.tv_tone_item_fifty1);
            tv3 = itemView.findViewById(R.id.tv_tone_item_fifty2);
            iv = itemView.findViewById(R.id.iv_tone_item_fifty);
            rl = itemView.findViewById(R.id.rl_tone);
        }
    }
}
