/*
 * Plain mutable holder for a user id, a token, an integer mode and two flags, with no validation;
 * dirty starts false and enabled starts true.
 */
package com.welbetec.android.account;

public class AccountState {
    private int mode;

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;
    private String token;

    /**
     * Stores the value that getToken returns.
     */
    public void setSsid(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    private boolean dirty=false;
    private boolean enabled=true;

    public boolean isEnabled() {
        return enabled;
    }
    public boolean isDirty() {
        return dirty;
    }

    public int getMode() {
        return this.mode;
    }
    /**
     * Stores the value that getMode returns; mode is 0 until this is called.
     */
    public void setIpAddress(int mode) {
        this.mode=mode;
    }

    public  void setDirty(boolean dirty) {
        this.dirty=dirty;
    }

    public void setEnabled(boolean val) {
        this.enabled=val;
    }
}
