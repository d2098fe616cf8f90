/*
 * Routes events by reflection. For each registered handler it walks the whole class chain, so
 * private @Handle methods declared in abstract bases are found. It invokes the matches with the
 * event, which needs a one-parameter method that accepts it.
 */
package com.tellano.event;

import android.os.Handler;
import android.os.Looper;

import com.tellano.event.handler.EventHandler;
import com.tellano.event.handler.OnceEventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event to the methods of the registered handlers whose @Handle names the event's
 * class, on the main thread. A OnceEventHandler is dropped once it has handled an event.
 */
public class EventManager {

	private final List<EventHandler> handlerList = new CopyOnWriteArrayList<EventHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void registerEventHandler(EventHandler handler) {
		handlerList.add(handler);
	}

	public void dispatchEvent(final Event event) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Called off the main thread, this posts the event and returns before any handler
			// runs.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchEvent(event);
				}
			});
			return;
		}
		// The copy-on-write list iterates a snapshot, so handlers added or removed during dispatch
		// do not change this pass.
		for (EventHandler handler : handlerList) {
			List<Method> methods = new ArrayList<Method>();
			for (Class<?> cls = handler.getClass(); cls != null; cls = cls.getSuperclass()) {
				for (Method method : cls.getDeclaredMethods()) {
					Handle handle = method.getAnnotation(Handle.class);
					// The match is on the exact class, so a method for a base event class gets no
					// subclass events.
					if (handle != null && handle.value() == event.getClass()) {
						methods.add(method);
					}
				}
			}
			if (methods.isEmpty()) {
				continue;
			}
			if (handler instanceof OnceEventHandler) {
				// The handler is removed before invoking, so a nested dispatch from its own method
				// cannot reach it again.
				handlerList.remove(handler);
			}
			for (Method method : methods) {
				try {
					method.setAccessible(true);
					method.invoke(handler, event);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					// A failing handler stops dispatch to later handlers, and runtime exceptions
					// propagate unwrapped.
					throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
				}
			}
		}
	}
}
