/*
 * Measures an object's Java serialization by writing it into a ByteCounterStream and reading that
 * stream's count. It returns -1 when the stream cannot be opened or when writeObject fails, for
 * example on a non-serializable field.
 */
package com.welbetec.android.utils;

import java.io.IOException;
import java.io.ObjectOutputStream;

public final class SerializationUtils {
    public static int serializedSize(Object o){

        int ret = -1;
        ByteCounterStream bcs = new ByteCounterStream();
        ObjectOutputStream os = null;

        try {
            os = new ObjectOutputStream(bcs);
        } catch (IOException e1) {

            e1.printStackTrace();
            
            return ret;
        }
        
        try {
            os.writeObject(o);
            ret = bcs.byteCount;
        } catch (IOException e) {
            
            e.printStackTrace();
        }finally{
            
            try {
                os.close();
            } catch (Exception e) {
                
            }
        }
        
        return ret;
    }
}
