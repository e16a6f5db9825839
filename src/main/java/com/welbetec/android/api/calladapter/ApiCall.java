/*
 * Empty generic type used as the declared return type of service methods such as getIp.
 */
package com.welbetec.android.api.calladapter;

interface ApiCall<T> {
}
