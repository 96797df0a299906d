package com.dormerel.examinationjapanese.view.xlistview.pop;

import android.widget.PopupWindow;

/**
 * Pop-up of the information list; InformationRecyclerAdapter only declares a field of this type.
 */
public class getInformationWindow extends PopupWindow {
}
