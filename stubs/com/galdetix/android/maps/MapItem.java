// Stand-in for the host map app's MapItem (the named face of the map item root am).
package com.galdetix.android.maps;

/**
 * Stand-in for the host's map item: an {@link am} whose group is seen as a {@link MapGroup}.
 */
public abstract class MapItem extends am {

    protected MapItem(String uid) {
        super(uid);
    }

    @Override
    public MapGroup getGroup() {
        return (MapGroup) super.getGroup();
    }
}
