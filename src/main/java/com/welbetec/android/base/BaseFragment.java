package com.welbetec.android.base;

public abstract class BaseFragment extends BaseDeviceSetupFragment {
    protected boolean visibleToUser;

    /**
     * super runs first so that getUserVisibleHint reflects the new value. Every switch to visible
     * calls lazyLoad again, so data reloads each time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible(){}

}
