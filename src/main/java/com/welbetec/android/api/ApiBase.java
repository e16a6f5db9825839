package com.welbetec.android.api;

abstract public class ApiBase {
}
