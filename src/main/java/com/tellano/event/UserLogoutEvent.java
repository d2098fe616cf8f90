/*
 * Dataless event, received by class through @Handle methods.
 */
package com.tellano.event;

public final class UserLogoutEvent implements Event {

}
