// Stand-in for the host map app's DefaultMapGroup (the concrete map group).
package com.galdetix.android.maps;

/**
 * Stand-in for the host's concrete map group; see {@link MapGroup}.
 */
public class DefaultMapGroup extends MapGroup {

    public DefaultMapGroup(String name) {
        super(name);
    }
}
