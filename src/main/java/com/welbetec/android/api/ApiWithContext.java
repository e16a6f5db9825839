/*
 * An empty ApiBase subclass that adds no fields or methods.
 */
package com.welbetec.android.api;

public class ApiWithContext extends ApiBase {
}
