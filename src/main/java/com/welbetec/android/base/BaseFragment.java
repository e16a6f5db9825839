package com.welbetec.android.base;

public abstract class BaseFragment extends BaseDeviceSetupFragment {
    protected boolean userVisible;

    /**
     * super runs first so that getUserVisibleHint reflects the new value. Every switch to visible
     * calls loadData again, so data reloads each time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        loadData();
    }

    protected abstract void loadData();

    protected void onInvisible(){}

}
