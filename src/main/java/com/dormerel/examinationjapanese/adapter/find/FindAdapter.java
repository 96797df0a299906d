/*
 * A list adapter that shows one row per RvBean, each with a title taken from getVid and an icon
 * loaded by Picasso. Rows are recycled through a ViewHolder kept in the view's tag, and Add
 * appends further beans to the same list and redraws. Tapping a row opens WebViewTwoActivity with
 * that bean's summary as the "url" extra.
 */
package com.dormerel.examinationjapanese.adapter.find;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.WebViewTwoActivity;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FindAdapter extends BaseAdapter {
    private Context context;

    /**
     * This is the caller's list instance, not a copy, so Add and the caller change the same list.
     */
    private List<ReciteWordsBean.RvBean> datas;

    public FindAdapter(Context context, List<ReciteWordsBean.RvBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Appends every element of the given list in order, then calls notifyDataSetChanged once so
     * the ListView requeries getCount and redraws.
     */
    public void Add(List<ReciteWordsBean.RvBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            this.datas.add(datas.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable once items are inserted ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means there is nothing to recycle, so the layout is inflated and its child
        // views are looked up once. They are stored in the tag so later reuse skips findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.list_find_item, null);

            viewHolder.tv_title = (TextView) view
                    .findViewById(R.id.tv_find_title);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_find);
            viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl_find);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        viewHolder.tv_title.setText(datas.get(i).getVid());
        String img = datas.get(i).getIcon();
        // The icon must contain "!", otherwise indexOf gives -1 and substring throws. Everything
        // from the first "!" on is dropped, so "a.jpg!thumb" becomes "a.jpg".
        img = img.substring(0, img.indexOf("!"));
        Picasso.with(context).load(img).into(viewHolder.iv);
        // The listener is replaced on every bind, so a recycled row always opens the item at its
        // current position i.
        viewHolder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                intent.putExtra("url", datas.get(i).getSummary());
                intent.putExtra("title", datas.get(i).getTitle());
                intent.putExtra("head", datas.get(i).getVid());
                // "pic" gets the full icon string, including the part after "!" that was cut off
                // for display.
                intent.putExtra("pic", datas.get(i).getIcon());
                context.startActivity(intent);

            }
        });
        return view;
    }

    class ViewHolder {
        private TextView tv_title;
        private ImageView iv;
        private RelativeLayout rl;
    }
}
