/*
 * Shows three tone pages in a tabbed pager. Once the view exists, it builds the three child
 * fragments in order and hands them to FiftyToneBookAdapter with the child fragment manager. It
 * then links the tab strip to the pager so that the tabs follow the pages.
 */
package com.dormerel.examinationjapanese.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.adapter.FiftyToneBookAdapter
import com.dormerel.examinationjapanese.fragment.fiftytonebook.ToneOneFragment
import com.dormerel.examinationjapanese.fragment.fiftytonebook.ToneThreeFragment
import com.dormerel.examinationjapanese.fragment.fiftytonebook.ToneTwoFragment

import kotlinx.android.synthetic.main.fragment_home_three.*

class FragmentTwo :Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_three, null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = ArrayList<Fragment>()
        list.add(ToneOneFragment())
        list.add(ToneTwoFragment())
        list.add(ToneThreeFragment())
        // childFragmentManager is used because the pages sit inside this fragment, and the list
        // order sets the page order.
        val adapter = FiftyToneBookAdapter(childFragmentManager,list,activity!!)
        viewPager_tone.adapter=adapter
        // Unselected tabs get black text and the selected tab gets the light blue colour.
        tabLayout_tone.setTabTextColors(Color.BLACK,Color.parseColor("#7cb5ea"))
        // This runs after the adapter is assigned, so the tabs are built from the adapter's pages.
        tabLayout_tone.setupWithViewPager(viewPager_tone)

    }
    override fun onResume() {
        super.onResume()
    }
}
