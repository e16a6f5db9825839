/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): told when the user has pulled the content's end up far enough. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
