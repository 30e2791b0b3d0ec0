// Stand-in for Google Play services' Wearable library, which the registries here don't serve:
// only the members this app calls.
package com.google.android.gms.wearable;

/**
 * A message from the watch, told apart by its path.
 */
public interface MessageEvent {
    String getPath();
}
