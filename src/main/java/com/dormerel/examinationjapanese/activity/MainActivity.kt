/*
 * Hosts four tab fragments behind a BottomNavigationView and turns the back key into a two-press
 * exit. Each fragment is created once with the activity and kept in fragmentArray. Only slot 0 is
 * added in onCreate, and the others are added the first time their tab is chosen, each tagged with
 * its slot. After that, tabs switch by hiding and showing rather than replacing, so fragment views
 * stay alive. When the activity is recreated, the fragments the system restores take their slots
 * back by tag, and the visible one is the current one.
 * currentFragment holds the index of the visible fragment and must be updated after every
 * switchFragment call.
 */
package com.dormerel.examinationjapanese.activity

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent

import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.fragment.FragmentFour
import com.dormerel.examinationjapanese.fragment.FragmentOne
import com.dormerel.examinationjapanese.fragment.FragmentThree
import com.dormerel.examinationjapanese.fragment.FragmentTwo
import com.dormerel.examinationjapanese.util.ToastUtil

class MainActivity : AppCompatActivity() {
    /**
     * Slot 0 holds FragmentTwo and slot 1 holds FragmentOne, so the home tab shows FragmentTwo.
     * The listener's indices follow this array order, not the class names.
     */
    private val fragment1 = FragmentTwo()
    private val fragment2 = FragmentOne()
    private val fragment3 = FragmentThree()
    private val fragment4 = FragmentFour()
    private var fragmentArray: Array<Fragment> = arrayOf(fragment1, fragment2, fragment3, fragment4)
    /**
     * This is the index into fragmentArray of the fragment now shown. It starts at 0 to match what
     * initFragment adds.
     */
    private var currentFragment: Int = 0
    /**
     * Holds the time in milliseconds of the last back press that showed the toast. Because it
     * starts at 0, the first press always shows the toast.
     */
    private var exitTime:Long = 0
    /**
     * Each branch switches only when the chosen tab differs, so re-selecting the current tab does
     * nothing. Each returns true so the item is marked selected, and any other id returns false.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                if (currentFragment != 0) {
                    switchFragment(currentFragment, 0)
                    currentFragment = 0
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_dashboard -> {

                if (currentFragment != 1) {
                    switchFragment(currentFragment, 1)
                    currentFragment = 1
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_notifications -> {
                if (currentFragment != 2) {
                    switchFragment(currentFragment, 2)
                    currentFragment = 2
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_more1 -> {
                if (currentFragment != 3) {
                    switchFragment(currentFragment, 3)
                    currentFragment = 3
                }
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        val navigationView = findViewById<BottomNavigationView>(R.id.navigation)
        // A null tint list makes the menu icons draw in their own colors instead of one tint.
        navigationView.itemIconTintList = null

        if (savedInstanceState == null) initFragment() else {
            fragmentArray = Array(4) { supportFragmentManager.findFragmentByTag("$it") ?: fragmentArray[it] }
            currentFragment = fragmentArray.indexOfFirst { it.isAdded && !it.isHidden }
        }
    }

    private fun initFragment() {
        supportFragmentManager.beginTransaction().add(R.id.fragment_content, fragment1, "0")
                .show(fragment1).commit()
    }

    /**
     * Hides the current fragment and shows the next one in a single transaction, and the isAdded
     * check keeps a fragment from being added twice. commitAllowingStateLoss lets the switch go
     * through even after state is saved, but then the switch is not kept on restore.
     */
    private fun switchFragment(CurrentPosition: Int, NextShowPosition: Int) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.hide(fragmentArray[CurrentPosition])
        if (!fragmentArray[NextShowPosition].isAdded) {
            fragmentTransaction.add(R.id.fragment_content, fragmentArray[NextShowPosition], "$NextShowPosition")
        }
        fragmentTransaction.show(fragmentArray[NextShowPosition]).commitAllowingStateLoss()
    }
    /**
     * Back is consumed here and never reaches the default handling, so exit alone decides whether
     * the activity ends.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    // A second back press within two seconds closes the app
    private fun exit(){
        // Example: exitTime 0 makes the first press's difference far above 2000, so the toast
        // shows and exitTime is set. A press 1500 ms later fails the test, finishes the activity
        // and ends the process.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.showShortToast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
            System.exit(0)
        }
    }

}
