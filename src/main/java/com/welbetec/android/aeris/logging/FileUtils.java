/*
 * Static file helpers: copying, counting and recursively deleting files, taking a name or MIME
 * type from a path, and building external-storage paths that end in a separator. It also saves a
 * Bitmap into the app's external cache and grants URI access to every activity that can handle an
 * Intent. Most errors are printed and turned into a return value rather than thrown. The only
 * shared state is a lookup table filled once when the class loads.
 */
package com.welbetec.android.aeris.logging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.welbetec.android.utils.DateTimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class FileUtils {

    /**
     * Lookups are case-sensitive, so a key matches only in the case it is written here. A later
     * put with an equal key replaces the earlier value, and the "null" key maps to null.
     */
    private static final HashMap<String, String> magicToExtension = new HashMap<>();

    static {
        magicToExtension.put("ffd8ffe000104a464946", "jpg");
        magicToExtension.put("89504e470d0a1a0a0000", "png");
        magicToExtension.put("47494638396126026f01", "gif");
        magicToExtension.put("49492a00227105008037", "tif");
        magicToExtension.put("424d228c010000000000", "bmp");
        magicToExtension.put("424d8240090000000000", "bmp");
        magicToExtension.put("424d8e1b030000000000", "bmp");
        magicToExtension.put("41433130313500000000", "dwg");
        magicToExtension.put("3c21444f435459504520", "html");
        magicToExtension.put("3c21646f637479706520", "htm");
        magicToExtension.put("48544d4c207b0d0a0942", "css");
        magicToExtension.put("696b2e71623d696b2e71", "js");
        magicToExtension.put("7b5c727466315c616e73", "rtf");
        magicToExtension.put("38425053000100000000", "psd");
        magicToExtension.put("46726f6d3a203d3f6762", "eml");
        magicToExtension.put("d0cf11e0a1b11ae10000", "doc");
        magicToExtension.put("d0cf11e0a1b11ae10000", "vsd");
        magicToExtension.put("5374616E64617264204A", "mdb");
        magicToExtension.put("252150532D41646F6265", "ps");
        magicToExtension.put("255044462d312e350d0a", "pdf");
        magicToExtension.put("2e524d46000000120001", "rmvb");
        magicToExtension.put("464c5601050000000900", "flv");
        magicToExtension.put("00000020667479706d70", "mp4");
        magicToExtension.put("49443303000000002176", "mp3");
        magicToExtension.put("000001ba210001000180", "mpg");
        magicToExtension.put("3026b2758e66cf11a6d9", "wmv");
        magicToExtension.put("52494646e27807005741", "wav");
        magicToExtension.put("52494646d07d60074156", "avi");
        magicToExtension.put("4d546864000000060001", "mid");
        magicToExtension.put("504b0304140000000800", "zip");
        magicToExtension.put("526172211a0700cf9073", "rar");
        magicToExtension.put("235468697320636f6e66", "ini");
        magicToExtension.put("504b03040a0000000000", "jar");
        magicToExtension.put("4d5a9000030000000400", "exe");
        magicToExtension.put("3c25402070616765206c", "jsp");
        magicToExtension.put("4d616e69666573742d56", "mf");
        magicToExtension.put("3c3f786d6c2076657273", "xml");
        magicToExtension.put("494e5345525420494e54", "sql");
        magicToExtension.put("7061636b616765207765", "java");
        magicToExtension.put("406563686f206f66660d", "bat");
        magicToExtension.put("1f8b0800000000000000", "gz");
        magicToExtension.put("6c6f67346a2e726f6f74", "properties");
        magicToExtension.put("cafebabe0000002e0041", "class");
        magicToExtension.put("49545346030000006000", "chm");
        magicToExtension.put("04000000010000001300", "mxp");
        magicToExtension.put("504b0304140006000800", "docx");
        magicToExtension.put("d0cf11e0a1b11ae10000", "wps");
        magicToExtension.put("6431303a637265617465", "torrent");
        magicToExtension.put("6D6F6F76", "mov");
        magicToExtension.put("FF575043", "wpd");
        magicToExtension.put("CFAD12FEC5FD746F", "dbx");
        magicToExtension.put("2142444E", "pst");
        magicToExtension.put("AC9EBD8F", "qdf");
        magicToExtension.put("E3828596", "pwl");
        magicToExtension.put("2E7261FD", "ram");
        magicToExtension.put("null", null);
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream, and the target is created or
     * truncated when it is opened. Failures are only printed, and the method returns nothing
     * either way.
     */
    public static void copyFile(File sourceFile, File targetFile) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Counts the non-directory entries in the whole tree. files.length includes subdirectories, so
     * each one adds its own recursive count minus one for itself. Example: a folder holding a.txt
     * and sub/, where sub holds two files, gives 2 + 2 - 1 = 3. A missing path or a plain file
     * gives 0.
     */
    public static long countFiles(File path) {
        long f = 0;
        if (!path.exists())
            return 0;
        if (!path.isDirectory())
            return 0;
        File[] files = path.listFiles();
        f = files.length;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                f = f + countFiles(files[i]) - 1;
            }
        }
        return f;
    }


    /**
     * Returns the text after the last File.separator, so "/sdcard/pics/b.png" gives "b.png". A
     * blank name, or one with no separator, comes back unchanged.
     */
    public static String getFileName(String fullName) {

        if (DateTimeUtils.isBlank(fullName))
            return fullName;
        int index = fullName.lastIndexOf(
                File.separator
        );
        if (index != -1){

            return fullName.substring(index + 1);
        }

        return fullName;

    }


    /**
     * The extension is everything after the last dot, so "a.tar.gz" looks up "gz". A name with no
     * dot, or an extension MimeTypeMap does not know, falls back to application/octet-stream.
     */
    public static String getMimeType(File file) {
        int index = file.getName().lastIndexOf('.');
        if (index >= 0) {
            String extension = file.getName().substring(index + 1);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String type = map.getMimeTypeFromExtension(extension);
            if (type != null)
                return type;
        }
        return "application/octet-stream";
    }

    /**
     * Only the fully mounted state counts; read-only media returns false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The trailing separator lets callers append a name directly, as getCameraDirectory does to
     * get the DCIM path plus "Camera/".
     */
    public static String getExternalDirectory(String type) {
        String directory = "";
        directory = Environment.getExternalStoragePublicDirectory(type)
                .getAbsolutePath()
                + File.separator;
        return directory;
    }

    /**
     * A null, empty or missing path counts as already deleted and returns true. In a directory,
     * files are deleted and subdirectories recursed into, and those results are ignored. The
     * return value is whether the directory itself was removed, which fails while anything is left
     * inside. A path that is neither a file nor a directory returns false.
     */
    public static boolean deleteRecursively(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return true;
        }
        File file = new File(pathName);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f.getAbsolutePath());
                }
            }
            return file.delete();
        }else
            return false;

    }



    /**
     * Unlike the String overload, null or a missing file returns false here, not true.
     */
    public static boolean deleteRecursively(File file ) {
        if ( file != null && file.exists()){
            return deleteRecursively( file.getAbsolutePath());
        }
        else{
           return false;
        }

    }



    public static String getCameraDirectory() {
        return getExternalDirectory(Environment.DIRECTORY_DCIM)
                + "Camera" + File.separator;
    }

    /**
     * App-specific external cache path, with a trailing separator.
     */
    public static String getExternalCacheDirectory(Context context) {
        return context.getExternalCacheDir().getAbsolutePath()
                + File.separator;
    }

    // Returns true when external storage is mounted and writing raised no exception.
    public static boolean saveBitmap(Bitmap bitmap, String path, String fileName, Context context) {
        if (isExternalStorageMounted()) {
            // The requested subdirectory sits under the external cache directory and is created
            // when absent.
            File filePathFile = new File(context.getExternalCacheDir(), path);
            if (!filePathFile.exists()) {
                filePathFile.mkdirs();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(new File(filePathFile,
                                fileName)));
                // The format depends on a ".png" or ".PNG" substring anywhere in the name:
                // "x.png.tmp" is saved as PNG and "x.Png" as JPEG. Quality 100 only matters for
                // JPEG, since PNG is lossless.
                if (fileName != null &&
                        (fileName.contains(".png") || (fileName.contains(".PNG"))))
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                else
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after the finally block even if close failed, because close errors are only
            // printed.
            return true;
        }
        return false;
    }

    /**
     * Read access is always granted, and write access too when w is true. The same flags are added
     * to the intent and explicitly granted to the package of every activity that resolves it with
     * MATCH_DEFAULT_ONLY, so whichever app handles the intent can open data.
     */
    public static void grantUriPermissions(Context context, Intent intent, Uri data,  boolean w) {
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        if (w){
            flag|=Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }
        intent.addFlags(flag
        );
        PackageManager packageManager  = context.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, data,  flag
            );
        }
    }
}
