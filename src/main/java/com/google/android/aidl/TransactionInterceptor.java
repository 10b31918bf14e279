/*
 * Declares an empty interface; implementing it adds no methods or constants.
 */
package com.google.android.aidl;

public interface TransactionInterceptor {
}
