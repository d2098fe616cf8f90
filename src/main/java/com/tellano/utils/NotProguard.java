package com.tellano.utils;

/**
 * Marker for the classes that keep their names for callers outside the SDK.
 */
public interface NotProguard {

}
