package com.dormerel.examinationjapanese.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.model.VideoGKBean

/**
 * The lesson's chapter list: chapters as groups (from groups), their sections as children (from
 * the chapter of the same index in children; the caller passes the same list twice). A section
 * row shows its title and, when it is locked (is_unlock != "Y"), the word 未解锁. A null list
 * shows nothing.
 */
class MyExtendableListViewAdapter(
        private val context: Context,
        groups: List<VideoGKBean.RvBean>?,
        children: List<VideoGKBean.RvBean>?
) : BaseExpandableListAdapter() {

    private val groups: List<VideoGKBean.RvBean> = groups ?: ArrayList()
    private val children: List<VideoGKBean.RvBean> = children ?: ArrayList()

    private fun sectionsOf(groupPosition: Int): List<VideoGKBean.SectionsBean> =
            children.getOrNull(groupPosition)?.sections ?: ArrayList()

    override fun getGroupCount(): Int = groups.size

    override fun getChildrenCount(groupPosition: Int): Int = sectionsOf(groupPosition).size

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = sectionsOf(groupPosition)[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.item_video_gk_chapter, parent, false)
        view.findViewById<TextView>(R.id.tv_item_chapter_title).text = groups[groupPosition].title
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.item_video_gk_section, parent, false)
        val section = sectionsOf(groupPosition)[childPosition]
        view.findViewById<TextView>(R.id.tv_item_section_title).text = section.title
        view.findViewById<TextView>(R.id.tv_item_section_lock).text = if (section.is_unlock == "Y") "" else "未解锁"
        return view
    }

    // Sections must be selectable, or the list never reports a child click.
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
