/*
 * Stand-in for Google Play services' API result.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
