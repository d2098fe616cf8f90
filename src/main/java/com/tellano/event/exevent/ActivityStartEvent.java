/*
 * Dataless event dispatched by TellanoController.onStart after recording the activity.
 */
package com.tellano.event.exevent;

import com.tellano.event.Event;

public final class ActivityStartEvent implements Event {

}
