/*
 * Marker interface for event handler types; it declares no methods.
 */
package com.tellano.event.handler;

import com.tellano.utils.NotProguard;

public interface EventHandler extends NotProguard {

}
