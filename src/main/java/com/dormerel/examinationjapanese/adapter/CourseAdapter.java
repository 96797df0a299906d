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
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/*
 * The course description list of the course page, one row per entry of the course detail answer
 * (CourseDetailBean's rv). A row shows the entry's title, its text (content) and its picture
 * (image), each only when present. The rows are read through their JSON form, so the same keys
 * the backend sends are the ones shown.
 */
public class CourseAdapter extends BaseAdapter {

    private final Context context;
    private final List<JsonObject> rows = new ArrayList<>();

    public CourseAdapter(Context context, List<?> data) {
        this.context = context;
        if (data != null) {
            Gson gson = new Gson();
            for (Object item : data) {
                JsonElement element = gson.toJsonTree(item);
                if (element != null && element.isJsonObject()) {
                    rows.add(element.getAsJsonObject());
                }
            }
        }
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
        JsonObject row = rows.get(position);
        show(holder.tv_title, text(row, "title"));
        show(holder.tv_content, text(row, "content"));
        String image = text(row, "image");
        if (image == null) {
            holder.iv_pic.setVisibility(View.GONE);
        } else {
            holder.iv_pic.setVisibility(View.VISIBLE);
            Glide.with(context).load(image).placeholder(R.mipmap.seat_pic).into(holder.iv_pic);
        }
        return convertView;
    }

    private static void show(TextView view, String value) {
        view.setVisibility(value == null ? View.GONE : View.VISIBLE);
        view.setText(value);
    }

    /** The key's value as text, or null when it is missing, null or empty. */
    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return null;
        }
        String s = value.getAsString();
        return s.isEmpty() ? null : s;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        ImageView iv_pic;
    }
}
