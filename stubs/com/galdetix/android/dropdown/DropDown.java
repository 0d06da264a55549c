// Stand-in for the host map app's drop-down (side panel) type, here only for its callback interface.
package com.galdetix.android.dropdown;

/**
 * Side panel of the host map. Only its state callback interface is used.
 */
public final class DropDown {

    private DropDown() {
    }

    /** Callbacks about a shown drop-down. */
    public interface OnStateListener {
        void onDropDownSelectionRemoved();

        void onDropDownClose();

        void onDropDownSizeChanged(double width, double height);

        void onDropDownVisible(boolean visible);
    }
}
