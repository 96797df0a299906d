/*
 * Supplies the daily grammar variant of KnowledgePointsActivity. type and title pick the content
 * and the header. createAdapter builds the list adapter and keeps it in a field, and append adds
 * later pages to that same adapter.
 */
package com.dormerel.examinationjapanese.activity;

import android.widget.BaseAdapter;

import com.dormerel.examinationjapanese.activity.knowledge.KnowledgePointsActivity;
import com.dormerel.examinationjapanese.adapter.find.XListViewThreeAdapter;
import com.dormerel.examinationjapanese.model.ReciteWordsBean;

import java.util.List;

/**
 * 每日语法: the knowledge-points screen over the daily grammar articles, shown with their dates
 * through XListViewThreeAdapter.
 */
public class AtEightThirtyActivity extends KnowledgePointsActivity {

    private XListViewThreeAdapter adapter;

    @Override
    protected int type() {
        return 2;
    }

    @Override
    protected String title() {
        return "每日语法";
    }

    @Override
    protected BaseAdapter createAdapter(List<ReciteWordsBean.RvBean> list) {
        adapter = new XListViewThreeAdapter(this, list);
        return adapter;
    }

    @Override
    protected void append(List<ReciteWordsBean.RvBean> list) {
        // adapter is assigned only in createAdapter, so append must come after it, or this line
        // throws.
        adapter.Add(list);
    }
}
