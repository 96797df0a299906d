/*
 * Builds each row from CourseDetailBean entries using the view-holder pattern. A row is inflated
 * once, its three views are cached in the row's tag, and recycled rows reuse them. Every getView
 * call sets the visibility and content of all three views, so a recycled row keeps nothing from
 * the entry it showed before. Pictures load through Glide with a placeholder. The list of entries
 * is held as given.
 */
package com.dormerel.examinationjapanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.model.CourseDetailBean;

import java.util.List;

/*
 * The course description list of the course page, one row per entry of the course detail answer
 * (CourseDetailBean's rv). A row shows the entry's title, its text (content) and its picture
 * (image), each only when present.
 */
public class CourseAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference. Row count and content are read from it on each call.
     */
    private final List<CourseDetailBean.RvBean> rows;

    public CourseAdapter(Context context, List<CourseDetailBean.RvBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the entries carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_detail_row, parent, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_item_course_title);
            holder.tv_content = convertView.findViewById(R.id.tv_item_course_content);
            holder.iv_pic = convertView.findViewById(R.id.iv_item_course_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseDetailBean.RvBean row = rows.get(position);
        show(holder.tv_title, row.getTitle());
        show(holder.tv_content, row.getContent());
        String image = row.getImage();
        // A null or empty image hides the picture. Otherwise the view is shown again, since it may
        // have been hidden on a recycled row.
        if (image == null || image.isEmpty()) {
            holder.iv_pic.setVisibility(View.GONE);
        } else {
            holder.iv_pic.setVisibility(View.VISIBLE);
            // The placeholder fills the view until the picture loads.
            Glide.with(context).load(image).placeholder(R.mipmap.seat_pic).into(holder.iv_pic);
        }
        return convertView;
    }

    private static void show(TextView view, String value) {
        // A null or empty value hides the view. setText still runs, so a hidden view keeps no text
        // from an earlier row.
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
        view.setText(value);
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        ImageView iv_pic;
    }
}
