/*
 * Once the dialog is shown, replaces its positive button's click handling with an
 * OkButtonClickListener built from this object, so OK validates input before closing; the fields
 * carry the creator, dialog, input view and new-entry flag.
 */
package talvator.winddata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {
    final LocationCreator locationCreator;
    final AlertDialog dialog;
    final View view;
    final boolean isNew;

    DialogShowListener(LocationCreator locationCreator, AlertDialog dialog, View view, boolean isNew) {
        this.locationCreator = locationCreator;
        this.dialog = dialog;
        this.view = view;
        this.isNew = isNew;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        final Button b = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new OkButtonClickListener(this));
    }
}
