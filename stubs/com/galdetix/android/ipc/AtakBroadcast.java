// Stand-in for the host map app's in-app broadcast hub (AtakBroadcast).
package com.galdetix.android.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app broadcast hub of the host. Delivery is synchronous: every receiver whose filter has the
 * intent's action gets {@code onReceive} called directly, with the map's context, over a copy of the
 * receiver list (so receivers may register or unregister while a broadcast is delivered).
 */
public class AtakBroadcast {

    private static final AtakBroadcast INSTANCE = new AtakBroadcast();

    /** One registered receiver with its filter. */
    private static final class Registration {
        final BroadcastReceiver receiver;
        final DocumentedIntentFilter filter;

        Registration(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();

    private AtakBroadcast() {
    }

    /** @return the hub */
    public static AtakBroadcast getInstance() {
        return INSTANCE;
    }

    /** @return the hub (obfuscated name of {@link #getInstance()}) */
    public static AtakBroadcast a() {
        return INSTANCE;
    }

    /** Host side: drops every registration. */
    public static void reset() {
        synchronized (INSTANCE.registrations) {
            INSTANCE.registrations.clear();
        }
    }

    /** Registers a receiver for the actions of the filter. */
    public void registerReceiver(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /** Removes every registration of the receiver. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            registrations.removeIf(r -> r.receiver == receiver);
        }
    }

    /** Host side: the actions that the receiver is registered for. */
    public List<String> getActions(BroadcastReceiver receiver) {
        List<String> actions = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.receiver == receiver) {
                    r.filter.actionsIterator().forEachRemaining(actions::add);
                }
            }
        }
        return actions;
    }

    /** Host side: the receivers registered for the action. */
    public List<BroadcastReceiver> getReceivers(String action) {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.filter.hasAction(action)) {
                    receivers.add(r.receiver);
                }
            }
        }
        return receivers;
    }

    /** Delivers the intent to the receivers whose filter has its action. */
    public void sendBroadcast(Intent intent) {
        String action = intent.getAction();
        List<Registration> copy;
        synchronized (registrations) {
            copy = new ArrayList<>(registrations);
        }
        Context context = mapContext();
        for (Registration r : copy) {
            if (action != null && r.filter.hasAction(action)) {
                r.receiver.onReceive(context, intent);
            }
        }
    }

    /** Same as {@link #sendBroadcast(Intent)} (obfuscated name). */
    public void a(Intent intent) {
        sendBroadcast(intent);
    }

    /**
     * System-wide send: delivers locally and also sends the intent through the map's Android
     * context.
     */
    public void b(Intent intent) {
        sendBroadcast(intent);
        Context context = mapContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    private static Context mapContext() {
        MapView mapView = MapView.getMapView();
        return mapView != null ? mapView.getContext() : null;
    }

    /** Intent filter whose actions may carry a description (not kept here). */
    public static class DocumentedIntentFilter extends IntentFilter {

        /** Adds an action with its description. */
        public void addAction(String action, String doc) {
            addAction(action);
        }
    }
}
