/*
 * Returns the MD5 digest of a string's default-charset bytes as lowercase hex, or null if MD5 is
 * unavailable.
 */
package com.welbetec.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    
    public static String md5Hex(String sourceString) {
        
        String ret = null;
        
        try {
            
            MessageDigest messageDigest =MessageDigest.getInstance("MD5");
            messageDigest.update(sourceString.getBytes());
            byte[] digestBytes = messageDigest.digest();
            
            StringBuilder hexString = new StringBuilder();
            
            for (byte digestByte : digestBytes) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // 0x0A becomes "0a" and every byte gives exactly two characters.
                hexString.append(Integer.toString( ( digestByte & 0xff ) + 0x100, 16).substring( 1));
            }
            ret = hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
}
