package com.tellano.event.handler;

/**
 * A handler that the EventManager drops once it has handled one event.
 */
public interface OnceEventHandler extends EventHandler {

}
