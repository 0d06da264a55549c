// Stand-in for the host map app's map component base that owns drop-down receivers.
package com.galdetix.android.dropdown;

import android.content.Context;
import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Map component base. Receivers registered through {@link #registerDropDownReceiver} are registered
 * with {@link AtakBroadcast}; {@link #onDestroy(Context, MapView)} unregisters and disposes them.
 */
public class DropDownMapComponent {

    private final List<DropDownReceiver> receivers = new ArrayList<>();

    /** Called by the host when the component starts. */
    public void onCreate(Context context, Intent intent, MapView view) {
    }

    /** Subclass clean-up, called from {@link #onDestroy(Context, MapView)}. */
    protected void onDestroyImpl(Context context, MapView view) {
    }

    /** Registers the receiver with the broadcast hub for the filter's actions. */
    public void registerDropDownReceiver(DropDownReceiver receiver,
            AtakBroadcast.DocumentedIntentFilter filter) {
        receivers.add(receiver);
        AtakBroadcast.getInstance().registerReceiver(receiver, filter);
    }

    /** Host side: destroys the component, unregistering and disposing its receivers. */
    public void onDestroy(Context context, MapView view) {
        onDestroyImpl(context, view);
        for (DropDownReceiver receiver : receivers) {
            AtakBroadcast.getInstance().unregisterReceiver(receiver);
            receiver.dispose();
        }
        receivers.clear();
    }
}
