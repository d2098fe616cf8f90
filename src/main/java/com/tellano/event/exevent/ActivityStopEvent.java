/*
 * Dataless event dispatched by TellanoController.onStop, forwarded from the game's onStop.
 */
package com.tellano.event.exevent;

import com.tellano.event.Event;

public final class ActivityStopEvent implements Event {

}
