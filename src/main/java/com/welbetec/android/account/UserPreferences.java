/*
 * Typed access to the SharedPreferences file "UserPreferences", opened with mode 0, which is
 * MODE_PRIVATE. Reader methods return fields with an empty-string default. createEditor returns a
 * fresh editor whose key methods write the same keys, and changes persist only when that editor's
 * apply is called.
 */
package com.welbetec.android.account;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {
    public UserPreferences(Context context) {
        super(context.getSharedPreferences("UserPreferences", 0));
    }

    public UserPreferencesEditor createEditor() {
        return new UserPreferencesEditor(this.getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField loginTokenPreference() {
        return this.stringField("loginToken", "");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField userIdPreference() {
        return this.stringField("userId", "");
    }

    /**
     * Reads the same "userId" key as userIdPreference, so both return the same value.
     */
    public org.androidannotations.api.sharedpreferences.StringPrefField archiveId() {
        return this.stringField("userId", "");
    }



    public static final class UserPreferencesEditor extends org.androidannotations.api.sharedpreferences.EditorHelper<UserPreferencesEditor> {
        UserPreferencesEditor(SharedPreferences shared) {
            super(shared);
        }

        /**
         * These key names must match the reader methods above, or reads will not see the writes.
         */
        public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserPreferencesEditor> loginTokenKey() {
            return this.stringField("loginToken");
        }

        public org.androidannotations.api.sharedpreferences.StringPrefEditorField<UserPreferencesEditor> userIdKey() {
            return this.stringField("userId");
        }

    }
}
