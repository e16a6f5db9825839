/*
 * Retrofit service declaring a single GET on /ip whose result is wrapped in ApiCall.
 */
package com.welbetec.android.api.calladapter;

import retrofit2.http.GET;

interface ErrorHandlingCallAdapter$HttpBinService {
    @GET("/ip") ApiCall<Object> getIp();
}
