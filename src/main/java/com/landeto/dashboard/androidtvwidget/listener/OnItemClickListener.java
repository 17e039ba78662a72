/*
 * Callback interface for reporting a click on an item view together with that item's position.
 */
package com.landeto.dashboard.androidtvwidget.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
