/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): told when the user has pulled the content down far enough. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
