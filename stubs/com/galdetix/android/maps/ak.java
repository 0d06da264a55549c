// Stand-in for the host map app's map group (obfuscated face; MapGroup is its named face).
package com.galdetix.android.maps;

import java.util.Collection;

/**
 * Stand-in for the host's map group, obfuscated face. The implementation is {@link MapGroup}; every
 * group is a MapGroup (the constructor is package-private).
 */
public abstract class ak {

    /** Item visitor for {@link #b(ak, a)}: returning true stops the visit. */
    public interface a {
        boolean a(am item);
    }

    ak() {
    }

    /** The first item at any depth below the group whose meta key equals the value, or null. */
    public static am a(ak group, String key, String value) {
        return group.a(key, value);
    }

    /** The first item at any depth below the group whose meta key equals the value, or null. */
    public static am b(ak group, String key, String value) {
        return group.a(key, value);
    }

    /**
     * Visits the items of the group and of its child groups at any depth (the group's own items
     * first, then each child group in turn) until the visitor returns true.
     *
     * @return true when the visitor stopped the visit
     */
    public static boolean b(ak group, a visitor) {
        for (am item : group.j()) {
            if (visitor.a(item)) {
                return true;
            }
        }
        for (ak child : group.children()) {
            if (b(child, visitor)) {
                return true;
            }
        }
        return false;
    }

    /** The child groups (a snapshot). */
    abstract Collection<? extends ak> children();

    /** The direct child group with that name, created and added if absent. */
    public abstract ak a(String name);

    /** The first item at any depth below this group whose meta key equals the value, or null. */
    public abstract am a(String key, String value);

    /** Removes all items of this group (child groups stay). */
    public abstract void a();

    /** Removes a direct child group. */
    public abstract boolean b(ak group);

    /** The direct child group with that name, or null. */
    public abstract ak c(String name);

    /** The direct child group with that name, or null. */
    public abstract ak d(String name);

    /** Whether the item is a direct member of this group. */
    public abstract boolean c(am item);

    /** Adds the item, moving it out of its old group. */
    public abstract void d(am item);

    /** All items at any depth below this group whose meta key equals the value. */
    public abstract Collection<am> d(String key, String value);

    /** The group name. */
    public abstract String g();

    /** Removes a direct member item. */
    public abstract boolean g(am item);

    /** The direct items (a snapshot). */
    public abstract Collection<am> j();

    /** The parent group, or null. */
    public abstract ak m();

    public abstract void setMetaBoolean(String key, boolean value);

    public abstract void setMetaString(String key, String value);
}
