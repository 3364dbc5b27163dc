/*
 * Single-method callback that receives the clicked View and its position.
 */
package com.qualevel.gsfaceview.tools;

import android.view.View;

public interface OnItemClickListener {
    void OnItemClickL(View v,int position);
}
