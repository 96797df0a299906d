/*
 * Supplies one list row per string in datas, each with a study button and a pass button that open
 * other screens. The study button opens ReciteWordsActivity with the row index and choose, and the
 * last row also sends "last" = 1. The pass button opens AnswerActivity with a position taken from
 * the row index (row i gives i + 1, capped at 9) and a region taken from choose. The last row is
 * also drawn in larger text.
 */
package com.dormerel.examinationjapanese.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.fifty.ReciteWordsActivity;
import com.dormerel.examinationjapanese.activity.pass.AnswerActivity;

public class NewToneAdapter extends BaseAdapter {

    private Context context;
    private String[] datas;
    /**
     * Forwarded to ReciteWordsActivity, and picks the region for AnswerActivity: 1 when choose is
     * 1, 2 for any other value.
     */
    private int choose;

    public NewToneAdapter(String[] datas, Context context, int choose) {
        this.context = context;
        this.datas = datas;
        this.choose = choose;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int i) {
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Views are reused: a new row gets its holder stored in the tag, and a recycled row reads
        // it back.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout's own root layout parameters are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_new_tone, null);
            viewHolder.tv = view.findViewById(R.id.tv_item_tone);
            viewHolder.btn_study = view.findViewById(R.id.btn_tone_study);
            viewHolder.btn_pass = view.findViewById(R.id.btn_tone_pass);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv.setText(datas[i]);
        // The last entry is set at 16 and every other row at 14; both branches are needed because
        // a recycled row keeps its old size.
        if (i == datas.length - 1) {

            viewHolder.tv.setTextSize(16);

        } else {
            viewHolder.tv.setTextSize(14);
        }
        // Listeners are set on every bind because a recycled row would otherwise still carry the
        // index i of the row it showed before.
        viewHolder.btn_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i != datas.length - 1) {
                    Intent intent = new Intent(context, ReciteWordsActivity.class);
                    intent.putExtra("id", i);
                    intent.putExtra("choose", choose);
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, ReciteWordsActivity.class);
                    intent.putExtra("id", i);
                    intent.putExtra("choose", choose);
                    intent.putExtra("last", 1);
                    context.startActivity(intent);

                }
            }
        });
        viewHolder.btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AnswerActivity.class);
                intent.putExtra("region", 1);
                // Positions stop at 9: row index 3 sends 4, while row index 8 or 10 sends 9.
                if (i + 1 >= 9) {
                    intent.putExtra("position", 9);
                } else {
                    intent.putExtra("position", i + 1);
                }
                // Replaces the region put above, so the value AnswerActivity gets depends only on
                // choose.
                if (choose == 1) {
                    intent.putExtra("region", 1);
                } else {
                    intent.putExtra("region", 2);
                }
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView tv;
        private Button btn_study, btn_pass;
    }
}
