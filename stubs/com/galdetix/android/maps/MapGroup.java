// Stand-in for the host map app's MapGroup (the named face of the map group ak, with its implementation).
package com.galdetix.android.maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's map group: a named tree of child groups and items, with group meta data.
 * Item and group listeners of a group are told of every add and remove in that group (not in its
 * children). Items record the group holding them; listeners may change groups while being told.
 * Moving an item with {@link #d(am)} marks it with meta "__groupTransfer" while it moves.
 */
public abstract class MapGroup extends ak {

    /** Told when items are added to or removed from the group. */
    public interface OnItemListChangedListener {
        void onItemAdded(MapItem item, MapGroup group);

        void onItemRemoved(MapItem item, MapGroup group);
    }

    /** Told when child groups are added to or removed from the group. */
    public interface OnGroupListChangedListener {
        void onGroupAdded(MapGroup group, MapGroup parent);

        void onGroupRemoved(MapGroup group, MapGroup parent);
    }

    private final String name;
    private MapGroup parent;
    private final CopyOnWriteArrayList<MapItem> items = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MapGroup> groups = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnItemListChangedListener> itemListeners =
            new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnGroupListChangedListener> groupListeners =
            new CopyOnWriteArrayList<>();
    private final Map<String, Object> meta = new HashMap<>();

    protected MapGroup(String name) {
        this.name = name;
    }

    // ---- named face ----

    /** The direct child group with that name, or null. */
    public MapGroup findMapGroup(String name) {
        for (MapGroup child : groups) {
            if (Objects.equals(child.name, name)) {
                return child;
            }
        }
        return null;
    }

    /** The first group with that name at any depth below the group (not the group itself), or null. */
    public static MapGroup b(MapGroup group, String name) {
        if (group == null) {
            return null;
        }
        for (MapGroup child : group.groups) {
            if (Objects.equals(child.name, name)) {
                return child;
            }
            MapGroup found = b(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item with that uid in this group or at any depth below it, or null. */
    public MapItem deepFindUID(String uid) {
        for (MapItem item : items) {
            if (Objects.equals(item.getUID(), uid)) {
                return item;
            }
        }
        for (MapGroup child : groups) {
            MapItem found = child.deepFindUID(uid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The direct child groups (a snapshot). */
    public Collection<MapGroup> getChildGroups() {
        return Collections.unmodifiableList(new ArrayList<>(groups));
    }

    /** The direct items (a snapshot). */
    public Collection<MapItem> getItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** Host side: adds a child group (moving it from its old parent); returns it. */
    public MapGroup addGroup(MapGroup group) {
        if (group.parent == this) {
            return group;
        }
        if (group.parent != null) {
            group.parent.removeGroup(group);
        }
        group.parent = this;
        groups.add(group);
        for (OnGroupListChangedListener listener : groupListeners) {
            listener.onGroupAdded(group, this);
        }
        return group;
    }

    /** Removes a direct child group (its items stay in it). */
    public boolean removeGroup(MapGroup group) {
        if (group == null || !groups.remove(group)) {
            return false;
        }
        group.parent = null;
        for (OnGroupListChangedListener listener : groupListeners) {
            listener.onGroupRemoved(group, this);
        }
        return true;
    }

    /** Removes a direct member item. */
    public boolean removeItem(MapItem item) {
        if (item == null || !items.remove(item)) {
            return false;
        }
        item.setGroup(null);
        for (OnItemListChangedListener listener : itemListeners) {
            listener.onItemRemoved(item, this);
        }
        return true;
    }

    public MapGroup getParentGroup() {
        return parent;
    }

    public void addOnItemListChangedListener(OnItemListChangedListener listener) {
        itemListeners.addIfAbsent(listener);
    }

    public void removeOnItemListChangedListener(OnItemListChangedListener listener) {
        itemListeners.remove(listener);
    }

    public void addOnGroupListChangedListener(OnGroupListChangedListener listener) {
        groupListeners.addIfAbsent(listener);
    }

    public String getMetaString(String key, String defaultValue) {
        Object value = meta.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getMetaBoolean(String key, boolean defaultValue) {
        Object value = meta.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    // ---- obfuscated face ----

    @Override
    Collection<? extends ak> children() {
        return getChildGroups();
    }

    @Override
    public MapGroup a(String name) {
        MapGroup child = findMapGroup(name);
        if (child == null) {
            child = addGroup(new DefaultMapGroup(name));
        }
        return child;
    }

    @Override
    public am a(String key, String value) {
        for (MapItem item : items) {
            if (Objects.equals(item.get(key), value)) {
                return item;
            }
        }
        for (MapGroup child : groups) {
            am found = child.a(key, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void a() {
        for (MapItem item : items) {
            removeItem(item);
        }
    }

    @Override
    public boolean b(ak group) {
        return group instanceof MapGroup && removeGroup((MapGroup) group);
    }

    @Override
    public MapGroup c(String name) {
        return findMapGroup(name);
    }

    @Override
    public MapGroup d(String name) {
        return findMapGroup(name);
    }

    @Override
    public boolean c(am item) {
        return item != null && items.contains(item);
    }

    @Override
    public void d(am item) {
        MapItem mapItem = (MapItem) item;
        ak old = mapItem.getGroup();
        if (old == this) {
            return;
        }
        boolean transfer = old != null;
        if (transfer) {
            mapItem.setMetaBoolean("__groupTransfer", true);
            old.g(mapItem);
        }
        items.add(mapItem);
        mapItem.setGroup(this);
        for (OnItemListChangedListener listener : itemListeners) {
            listener.onItemAdded(mapItem, this);
        }
        if (transfer) {
            mapItem.removeMetaData("__groupTransfer");
        }
    }

    @Override
    public Collection<am> d(String key, String value) {
        List<am> found = new ArrayList<>();
        collect(key, value, found);
        return found;
    }

    private void collect(String key, String value, List<am> found) {
        for (MapItem item : items) {
            if (Objects.equals(item.get(key), value)) {
                found.add(item);
            }
        }
        for (MapGroup child : groups) {
            child.collect(key, value, found);
        }
    }

    @Override
    public String g() {
        return name;
    }

    @Override
    public boolean g(am item) {
        return item instanceof MapItem && removeItem((MapItem) item);
    }

    @Override
    public Collection<am> j() {
        return Collections.unmodifiableList(new ArrayList<am>(items));
    }

    @Override
    public MapGroup m() {
        return parent;
    }

    @Override
    public void setMetaBoolean(String key, boolean value) {
        meta.put(key, value);
    }

    @Override
    public void setMetaString(String key, String value) {
        meta.put(key, value);
    }

    @Override
    public String toString() {
        return "MapGroup[" + name + "]";
    }
}
