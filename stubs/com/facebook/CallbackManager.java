// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands each forwarded activity result to the handler registered for its request code. */
public final class CallbackManager {

    /** Stand-in plumbing: LoginManager and GameRequestDialog register one of these. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    public synchronized void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns false when no handler is registered for requestCode. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
