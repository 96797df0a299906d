/*
 * Shows informationBean.RvBean entries beneath one header row. Adapter position 0 uses the header
 * layout and binds nothing, and position n binds data entry n - 1. A row's download button stores
 * that entry's index in sharePosition and posts an empty message. handler then copies the entry's
 * ext_code to the clipboard and opens its url in a browser with ACTION_VIEW.
 */
package com.dormerel.examinationjapanese.adapter.find.information;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.model.informationBean;
import com.dormerel.examinationjapanese.util.NoDoubleClickListener;
import com.dormerel.examinationjapanese.view.xlistview.pop.getInformationWindow;

import java.util.List;

/**
 * 日本信息adapter
 */
public class InformationRecyclerAdapter extends RecyclerView.Adapter<InformationRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<informationBean.RvBean> data;
    /**
     * Index into data, not the adapter position, of the last row whose button was tapped; it is
     * read only by handler.
     */
    private int sharePosition;
    //头部和其它
    public static enum ITEM_TYPE {
        HEAD_VIEW,
        BODY_VIEW
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = data.get(sharePosition).getExt_code();
            ClipData myClip = ClipData.newPlainText("提取码", text);
            myClipboard.setPrimaryClip(myClip);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_uri_browsers = Uri.parse(data.get(sharePosition).getUrl());
            intent.setData(content_uri_browsers);
            // 执行意图进入到浏览器
            context.startActivity(intent);
        }
    };
    private getInformationWindow mPopWindow1;
    public InformationRecyclerAdapter(Context context, List<informationBean.RvBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE.HEAD_VIEW.ordinal();
        }
        return ITEM_TYPE.BODY_VIEW.ordinal();

    }

    @NonNull
    @Override
    public InformationRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (i == ITEM_TYPE.HEAD_VIEW.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recycle_information_head, null);
            return new ViewHolder(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_recycle_information, null);

        return new InformationRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (position == 0) {//首位的样式
        } else {
            // The header takes position 0, so every data read is shifted down by one.
            holder.tv_name.setText(data.get(position - 1).getTitle());
            holder.tv_time.setText(data.get(position - 1).getCreatetime());
            holder.tv_number.setText(data.get(position - 1).getDownload_num());
            holder.tv_code.setText(data.get(position - 1).getExt_code());
            holder.btn_download.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The message is only queued. When handler runs on the same UI thread as this
                    // click, handleMessage runs after the listener returns, so it sees the
                    // sharePosition assigned on the next line.
                    handler.sendEmptyMessage(0);
                    sharePosition = position - 1;
                }
            });
        }

    }
    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            // One extra slot is added for the header. A null or empty list returns 0, so the
            // header is not shown either.
            return data.size() + 1;
        }
        return 0;
    }



    /**
     * The header holder comes from a layout that may lack these ids. In that case findViewById
     * leaves the fields null, and position 0 binds none of them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_time, tv_number,tv_code;
        private Button btn_download;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_information_name);
            tv_time = itemView.findViewById(R.id.tv_information_time);
            tv_number = itemView.findViewById(R.id.tv_information_number);
            tv_code = itemView.findViewById(R.id.tv_information_code);
            btn_download = itemView.findViewById(R.id.btn_information);
        }
    }
}
