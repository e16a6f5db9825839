package com.welbetec.android.api.json;

import g.l;

public class ResponseParser {

    /**
     * Any exception while reading response.c() is printed and replaced by parse(""), so this never
     * throws.
     */
    public static AddressResponse parse(l<?> response) {
        try {
            return AddressResponse.parse(response.c().string());
        } catch (Exception e) {
            e.printStackTrace();
            return AddressResponse.parse("");
        }
    }

}
