/*
 * Marker interface shared by event types such as UserRegisterEvent and AuthorizeEvent; it declares
 * no methods.
 */
package com.tellano.event;

import com.tellano.utils.NotProguard;

public interface Event extends NotProguard {

}
