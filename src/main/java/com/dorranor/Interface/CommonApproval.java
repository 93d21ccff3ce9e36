package com.dorranor.Interface;

import android.view.View;

/**
 * Row-tap callback shared by the list adapters: the adapter's view holder hands the tapped view and
 * its position in the list to the screen or fragment that owns the list.
 */
public interface CommonApproval {
    void onClick(View view, int position);
}
