/*
 * Lists word-memorising check-in entries, each row showing a shortened title, the entry's
 * timestamp as a yyyy-MM-dd date, and an icon loaded by Picasso. Tapping a row opens
 * WebViewTwoActivity and passes the entry's summary as the page url, together with a fixed page
 * title, the full entry title and the icon.
 */
package com.dormerel.examinationjapanese.adapter.find.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.WebViewTwoActivity;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The empty ArrayList is replaced by the constructor argument. Rows then follow the caller's
     * list, and getItemCount reads its size.
     */
    private List<ReciteWordsBean.RvBean>list=new ArrayList<>();
    private Context context;
    public ClockAdapter(Context context, List<ReciteWordsBean.RvBean>list){
        this.list=list;
        this.context=context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.xrecyc_item_clock,parent,false);
        HoldView holdView=new HoldView(view);
        return holdView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String name= list.get(position).getTitle();
        // Keeps only the text after the first 词. If there is none, indexOf gives -1, the start
        // becomes 0 and the whole title is kept; e.g. "每日一词N2" becomes "N2".
        name=name.substring(name.indexOf("词")+1,name.length());
        ((HoldView)holder).tv.setText("每天打卡记单词 | "+name);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        // The timer value is treated as epoch milliseconds and formatted in the device's default
        // time zone.
        long lt=new Long(list.get(position).getTimer());
        Date date = new Date(lt);
        String res=simpleDateFormat.format(date);
        ((HoldView)holder).tv1.setText(res);
        Picasso.with(context).load(list.get(position).getIcon()).into(((HoldView) holder).iv);
        ((HoldView) holder).ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,WebViewTwoActivity.class);
                // The detail page gets the summary as its url, while "head" carries the untrimmed
                // title instead of the shortened one shown in the row.
                intent.putExtra("url",list.get(position).getSummary());
                intent.putExtra("title","记单词");
                intent.putExtra("head",list.get(position).getTitle());
                intent.putExtra("pic",list.get(position).getIcon());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Caches the title and date texts, the icon and the clickable row layout.
     */
    private class HoldView extends RecyclerView.ViewHolder{
        private TextView tv;
        private TextView tv1;
        private ImageView iv;
        private LinearLayout ll;
        private HoldView(View itemView) {
            super(itemView);
            tv=itemView.findViewById(R.id.tv_item_name_clock);
            tv1=itemView.findViewById(R.id.tv_item_time_clock);
            iv=itemView.findViewById(R.id.iv_item_clock);
            ll=itemView.findViewById(R.id.ll_item_clock);
        }
    }
}
