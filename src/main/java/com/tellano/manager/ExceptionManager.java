/*
 * Exception reporting contract: switch on automatic catching, or report a throwable by hand,
 * optionally with its thread.
 */
package com.tellano.manager;

import com.tellano.utils.NotProguard;

public interface ExceptionManager extends NotProguard {

    public void enableAutoCatchException();
    
    public void notifyException(Throwable exception);
    
    public void notifyException(Thread thread, Throwable exception);

}
