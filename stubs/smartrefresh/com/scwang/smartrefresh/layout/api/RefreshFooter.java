/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): the view shown below the content while more is loaded. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
