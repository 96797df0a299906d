/*
 * Supplies a pager with a fixed list of fragments, one page per list entry, and labels each page
 * from the titles array. The page count comes from the list size, but titles has only three
 * entries, so only positions 0 to 2 have a title.
 */
package com.dormerel.examinationjapanese.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FiftyToneBookAdapter(fm: FragmentManager, data: List<Fragment>, private val context: Context) : FragmentPagerAdapter(fm) {
    private val data: List<Fragment> = data
    internal var title1 = "清音"
    internal var title2 = "浊音/半浊音"
    internal var title3 = "拗音"
    /**
     * Filled once at construction, so later changes to title1, title2 or title3 do not reach
     * titles.
     */
    internal var titles = arrayOf(title1, title2, title3)

    override fun getItem(position: Int): Fragment {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
