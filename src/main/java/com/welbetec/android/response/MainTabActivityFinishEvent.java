package com.welbetec.android.response;

// marker class
public class MainTabActivityFinishEvent {

}
