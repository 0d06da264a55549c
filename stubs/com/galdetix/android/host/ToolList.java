// Stand-in for the host map app's tool list (the plug-in entries the user can press).
package com.galdetix.android.host;

import com.atak.plugins.impl.AbstractPluginTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's list of plug-in tools, in the order they were added.
 */
public final class ToolList {

    private static final List<AbstractPluginTool> TOOLS = new ArrayList<>();

    private ToolList() {
    }

    public static synchronized void add(AbstractPluginTool tool) {
        if (!TOOLS.contains(tool)) {
            TOOLS.add(tool);
        }
    }

    public static synchronized void remove(AbstractPluginTool tool) {
        TOOLS.remove(tool);
    }

    /** @return a copy of the list */
    public static synchronized List<AbstractPluginTool> getTools() {
        return Collections.unmodifiableList(new ArrayList<>(TOOLS));
    }

    public static synchronized void reset() {
        TOOLS.clear();
    }
}
