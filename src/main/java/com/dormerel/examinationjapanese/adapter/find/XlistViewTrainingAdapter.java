/*
 * A list adapter that shows one row per RvBean, with a rounded icon and the part of the bean's
 * title after the first "|". Rows are recycled through a ViewHolder kept in the view's tag, and
 * Add appends beans to the shared list and redraws. Tapping a row opens WebViewTwoActivity with
 * the full title, the trimmed title, the summary URL and the icon. The icon is loaded by Glide
 * into a target that rounds the bitmap's corners.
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

import java.util.List;

public class XlistViewTrainingAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor's list is kept by reference, so Add extends the caller's list too.
     */
    private List<ReciteWordsBean.RvBean> datas;

    public XlistViewTrainingAdapter(Context context, List<ReciteWordsBean.RvBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Appends each bean from the argument in order and triggers a single redraw afterwards.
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

        // Only a null view is inflated from list_training_item; a recycled view supplies its
        // holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.list_training_item, null);

            viewHolder.tv = (TextView) view.findViewById(R.id.tv_item_one);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv_item_one);
            viewHolder.rl = (FrameLayout) view.findViewById(R.id.ll_item_two);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        // The title is split at its first "|": "N3|Reading" gives "Reading" as the shown text. If
        // there is no "|", title2 stays empty and the row shows no text.
        final String title1 = datas.get(i).getTitle();
        String title2 = "";
        StringBuilder title1No = new StringBuilder();
        if (title1.contains("|")) {
            title1No.append(title1.substring(0, title1.indexOf("|")));
            title2 = title1.substring(title1.indexOf("|") + 1, title1.length());
        }
        // The row shows only the text after the "|", while the click passes both the full title
        // and this part.
        viewHolder.tv.setText(title2);
        String img = datas.get(i).getIcon();
        // The icon must contain "!", since indexOf returning -1 makes substring throw. The display
        // URL is everything before the first "!".
        img = img.substring(0, img.indexOf("!"));
        // The click listener needs an effectively final copy of title2, which is reassigned above.
        final String finalTitle = title2;
        // The listener is rebound each time so a recycled row opens the item now at position i.
        viewHolder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, WebViewTwoActivity.class);
                intent.putExtra("url", datas.get(i).getSummary());
                intent.putExtra("title", title1);
                intent.putExtra("head", finalTitle);
                // "pic" receives the unshortened icon string, not the trimmed URL used for
                // loading.
                intent.putExtra("pic", datas.get(i).getIcon());
                context.startActivity(intent);
            }
        });
        final ViewHolder finalViewHolder = viewHolder;
        Glide.with(context)
                .load(img)
                .asBitmap()
                .placeholder(R.mipmap.seat_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(finalViewHolder.iv){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The plain bitmap set by super is immediately replaced by a rounded
                        // drawable with corner radius 30 in pixels.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(30);
                        finalViewHolder.iv.setImageDrawable(circularBitmapDrawable);
                    }
                });

        return view;
    }

    class ViewHolder {
        private TextView tv;
        private ImageView iv;
        /**
         * This field is named rl but holds the FrameLayout looked up as ll_item_two, the view that
         * receives clicks.
         */
        private FrameLayout rl;
    }
}
