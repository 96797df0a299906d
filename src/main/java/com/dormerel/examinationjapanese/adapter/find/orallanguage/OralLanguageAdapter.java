/*
 * Binds a list of bean entries to rows that each show the getZhongwen text above the getRiyu text,
 * with one row, chosen by num, drawn in the highlight style. A tap on a row only posts its
 * position to the supplied Handler; Change then moves the highlight and forces a redraw, so the
 * caller decides which row is current.
 */
package com.dormerel.examinationjapanese.adapter.find.orallanguage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.model.OralBean;

public class OralLanguageAdapter extends BaseAdapter {
    private Context context;
    private OralBean data;
    /**
     * Position of the highlighted row; as an int field it starts at 0, so row 0 is highlighted
     * until Change is called.
     */
    private int num;
    private Handler handler;

    public OralLanguageAdapter(Context context, OralBean data, Handler handler) {
        this.context = context;
        this.data = data;
        this.handler = handler;
    }
    /**
     * Any value outside 0..getCount()-1 leaves no row highlighted, since num == i then never
     * matches.
     */
    public void Change(int num) {
        this.num = num;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.getList().size();
    }

    @Override
    public Object getItem(int i) {
        return data.getList().get(i).getRiyu();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        if(view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_oral, null);
            viewHolder.tv = (TextView) view.findViewById(R.id.tv_item_oral);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.tv_item_oral2);
            viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll_item_oral);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv.setText(data.getList().get(i).getZhongwen());
        viewHolder.tv1.setText(data.getList().get(i).getRiyu());
        // Both branches set the background and both text colors because a recycled row keeps
        // whatever style its last position gave it.
        if (num ==i){
            viewHolder.ll.setBackgroundResource(R.drawable.oral_blue);
            viewHolder.tv.setTextColor(Color.parseColor("#7DADDB"));
            viewHolder.tv1.setTextColor(Color.parseColor("#7DADDB"));
        }
        else { viewHolder.ll.setBackgroundResource(R.drawable.oral_black);
            viewHolder.tv.setTextColor(Color.parseColor("#A8A7AF"));
            viewHolder.tv1.setTextColor(Color.parseColor("#A8A7AF"));
        }
            // The listener is rebuilt on every bind so the final i it captures matches the row now
            // shown; the message's what field carries that position.
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(i);
                }
            });
        return view;
    }
    class ViewHolder{
        private TextView tv,tv1;
        private LinearLayout ll;
    }
}
