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
import com.dormerel.examinationjapanese.activity.fifty.ReciteWordsTwoActivity;
import com.dormerel.examinationjapanese.activity.pass.AnswerActivity;
import com.dormerel.examinationjapanese.activity.pass.PassShowActivity;

/**
 * 浊音/半浊音 rows with a study button (recites the row) and a pass button (opens the quiz).
 * choose 1 shows hiragana and quizzes region 3, choose 2 katakana and region 4. The level is the
 * row number from 1, clamped at the region's last level.
 */
public class NewToneTwoAdapter extends BaseAdapter {

    private Context context;
    private String[] datas;
    private int choose;

    public NewToneTwoAdapter(String[] datas, Context context, int choose) {
        this.context = context;
        this.datas = datas;
        this.choose = choose;
    }

    /** The recitation screen of this set. */
    protected Class<?> reciteActivity() {
        return ReciteWordsTwoActivity.class;
    }

    /** The hiragana region of this set; the katakana region is the next one. */
    protected int firstRegion() {
        return 3;
    }

    /** Quiz region for the shown script. */
    public int region() {
        return choose == 1 ? firstRegion() : firstRegion() + 1;
    }

    /** Quiz level of row i: i + 1, but never past the region's last level. */
    public int level(int i) {
        return Math.min(i + 1, PassShowActivity.levelCount(region()));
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
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_new_tone, null);
            viewHolder.tv = view.findViewById(R.id.tv_item_tone);
            viewHolder.btn_study = view.findViewById(R.id.btn_tone_study);
            viewHolder.btn_pass = view.findViewById(R.id.btn_tone_pass);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv.setText(datas[i]);
        viewHolder.btn_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, reciteActivity());
                intent.putExtra("id", i);
                intent.putExtra("choose", choose);
                context.startActivity(intent);
            }
        });
        viewHolder.btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AnswerActivity.class);
                intent.putExtra("region", region());
                intent.putExtra("position", level(i));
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
