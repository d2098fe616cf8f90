/*
 * Extends EventHandler but not OnceEventHandler, so dispatch keeps it registered.
 */
package com.tellano.event.handler;

public interface UserLogoutHandler extends EventHandler {

}
