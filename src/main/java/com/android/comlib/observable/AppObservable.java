/*
 * A concrete java.util.Observable type that StorageManager stores and registers observers with.
 */
package com.android.comlib.observable;

import java.util.Observable;

public class AppObservable extends Observable {
}
