package com.welbetec.android.account;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences extends f.a.a.d.e_2 {
    public UserPreferences(Context context) {
        // Backed by the shared preferences file UserPreferences in private mode 0. The reader and
        // editor methods must use the same loginToken and userId key strings.
        super(context.getSharedPreferences("UserPreferences", 0));
    }

    public UserPreferencesEditor createEditor() {
        return new UserPreferencesEditor(this.a());
    }

    public f.a.a.d.g_2 loginTokenPreference() {
        return this.a("loginToken", "");
    }

    public f.a.a.d.g_2 userIdPreference() {
        return this.a("userId", "");
    }



    public static final class UserPreferencesEditor extends f.a.a.d.c_2<UserPreferencesEditor> {
        UserPreferencesEditor(SharedPreferences shared) {
            super(shared);
        }

        public f.a.a.d.f_2<UserPreferencesEditor> loginTokenKey() {
            return this.a("loginToken");
        }

        public f.a.a.d.f_2<UserPreferencesEditor> userIdKey() {
            return this.a("userId");
        }

    }
}
