// Stand-in for the host map app's map event dispatcher (obfuscated name kept).
package com.galdetix.android.maps;

import android.graphics.PointF;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's map event dispatcher: a stack of listener sets. Only the top set hears
 * events; a tool pushes a fresh set, listens, and pops it when done.
 */
public class aj {

    /** Hears map events. */
    public interface a {
        void onMapEvent(ai event);
    }

    private final Deque<Map<String, List<a>>> stack = new ArrayDeque<>();

    public aj() {
        stack.push(new HashMap<>());
    }

    /** Pushes a new, empty listener set. */
    public synchronized void a() {
        stack.push(new HashMap<>());
    }

    /** Pops the top listener set (the bottom set always stays). */
    public synchronized void b() {
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    /** Adds a listener for the event type to the top listener set. */
    public synchronized void c(String type, a listener) {
        stack.peek().computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
    }

    /**
     * Host side: delivers an event of the type at the screen point to the listeners of that type in
     * the top listener set (over a copy, so listeners may push or pop).
     */
    public void dispatch(String type, PointF screenPoint) {
        List<a> listeners;
        synchronized (this) {
            List<a> registered = stack.peek().get(type);
            listeners = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        ai event = new ai(type, screenPoint);
        for (a listener : listeners) {
            listener.onMapEvent(event);
        }
    }
}
