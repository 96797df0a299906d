package com.dormerel.examinationjapanese.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's root view, which support-fragment 28 offers only as the nullable getView();
 * throws if called before onCreateView has returned a view or after it is destroyed.
 */
internal fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this has no view")
