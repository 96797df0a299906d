/*
 * A list adapter that shows one row per RvBean, with a title, a rounded icon and a date. getView
 * reuses rows through a ViewHolder kept in the view's tag. It loads the icon with Glide into a
 * target that swaps the bitmap for a rounded drawable, and formats the bean's timer as a date. Add
 * appends beans to the shared list and redraws. Tapping a row starts WebViewTwoActivity with the
 * bean's summary, title and icon.
 */
package com.dormerel.examinationjapanese.adapter.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dormerel.examinationjapanese.base.MyApplication;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.activity.WebViewTwoActivity;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XListViewThreeAdapter extends BaseAdapter {
    private Context context;

    /**
     * Holds the list passed to the constructor by reference, so appends in Add are visible to
     * whoever supplied it.
     */
    private List<ReciteWordsBean.RvBean> datas;

    public XListViewThreeAdapter(Context context, List<ReciteWordsBean.RvBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Copies each given bean onto the end of the backing list, then notifies once so the ListView
     * redraws with the new count.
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
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates list_item and caches its four child views only when no recycled view is
        // supplied; otherwise the cached holder comes back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
            viewHolder.tv = (TextView) view.findViewById(R.id.tv_item_two);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_item_two);
            viewHolder.ll = (FrameLayout) view.findViewById(R.id.ll_item_two);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_item_date);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv.setText(datas.get(i).getVid());
        String img = datas.get(i).getIcon();
        // Cuts the icon URL at the first "!", so "b.png!s" becomes "b.png". An icon with no "!"
        // makes substring(0, -1) throw.
        img = img.substring(0, img.indexOf("!"));
        // The anonymous Glide target needs a final reference, so the holder is copied into one.
        final ViewHolder finalViewHolder = viewHolder;
        Glide.with(context)
                .load(img)
                .asBitmap()
                .placeholder(R.mipmap.seat_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(finalViewHolder.iv){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super.setResource first sets the plain bitmap. The rounded drawable
                        // built next then replaces it, with corners of radius 30 in pixels.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(30);
                        finalViewHolder.iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // A new listener is set on each bind so that i always matches the row's current item.
        viewHolder.ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                intent.putExtra("url", datas.get(i).getSummary());
                // Every row sends the same fixed title string, while "head" carries the bean's own
                // title.
                intent.putExtra("title", "每日语法");
                intent.putExtra("head", datas.get(i).getTitle());
                intent.putExtra("pic", datas.get(i).getIcon());
                context.startActivity(intent);
            }
        });
        // The timer string is parsed as epoch milliseconds and shown as year-month-day in the
        // device's default time zone. For example "0" shows as 1970-01-01 in UTC. A non-numeric
        // timer makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long lt = Long.valueOf(datas.get(i).getTimer());
        Date date = new Date(lt);
        String res = format.format(date);
        viewHolder.tv_time.setText(res);
        return view;
    }

    class ViewHolder {
        private TextView tv;
        private ImageView iv;
        private FrameLayout ll;
        private TextView tv_time;
    }
}
