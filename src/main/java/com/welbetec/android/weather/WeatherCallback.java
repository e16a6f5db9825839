/*
 * Delivers one weather result: onSuccess with the data, or onError with an exception.
 */
package com.welbetec.android.weather;

public interface  WeatherCallback<T> {
    void onSuccess(T result);
    void onError(Exception exception);
}
