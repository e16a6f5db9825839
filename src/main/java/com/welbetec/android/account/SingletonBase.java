/*
 * Empty base class for ContextSingleton; it adds no state or behaviour.
 */
package com.welbetec.android.account;

public  class SingletonBase{
}
