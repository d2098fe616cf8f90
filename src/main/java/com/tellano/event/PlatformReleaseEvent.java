/*
 * Dataless event that TellanoController.onDestroy dispatches before releasing the trackers.
 */
package com.tellano.event;

public final class PlatformReleaseEvent implements Event {

}
