package com.welbetec.android.api.json;

import retrofit2.Response;

public class ResponseParser {

    /**
     * Any exception while reading response.errorBody() is printed and replaced by parse(""), so this never
     * throws.
     */
    public static AddressResponse parse(Response<?> response) {
        try {
            return AddressResponse.parse(response.errorBody().string());
        } catch (Exception e) {
            e.printStackTrace();
            return AddressResponse.parse("");
        }
    }

}
