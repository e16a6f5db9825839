/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): the dangerous permissions by group, and their names for people. */
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Permission {
    public static final class Group {
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static List<String> transformText(Context context, String... permissions) {
        return transformText(context, Arrays.asList(permissions));
    }

    /** One name per group, in the order the permissions come. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = nameOf(permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static String nameOf(String permission) {
        if (Arrays.asList(Group.CAMERA).contains(permission)) {
            return "Camera";
        } else if (Arrays.asList(Group.LOCATION).contains(permission)) {
            return "Location";
        } else if (Arrays.asList(Group.STORAGE).contains(permission)) {
            return "Storage";
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
