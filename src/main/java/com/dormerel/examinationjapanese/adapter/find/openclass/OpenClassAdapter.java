/*
 * Feeds a RecyclerView one image row per entry of the detail image list. onCreateViewHolder
 * inflates the row and keeps its ImageView in a ViewHolder. onBindViewHolder loads that entry's
 * detail_image into the ImageView with Glide, and getItemCount sets how many rows there are.
 */
package com.dormerel.examinationjapanese.adapter.find.openclass;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.model.OpenClassDetailBean;

import java.util.List;

/**
 * The detail pictures of an open class, one under another.
 */
public class OpenClassAdapter extends RecyclerView.Adapter<OpenClassAdapter.ViewHolder> {

    private Context context;
    private List<OpenClassDetailBean.RvBean.DetailImageDataBean> data;

    public OpenClassAdapter(Context context, List<OpenClassDetailBean.RvBean.DetailImageDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // since RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_open_class_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide shows the seat_pic placeholder until the picture arrives; a recycled row gets its
        // new entry's picture.
        Glide.with(context).load(data.get(position).getDetail_image()).placeholder(R.mipmap.seat_pic).into(holder.iv);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_open_class_image);
        }
    }
}
