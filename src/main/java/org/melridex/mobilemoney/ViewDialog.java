/*
 * Shows a message in a dialog built from the dialog layout, whose button closes it. Each
 * showDialog call builds a new Dialog on the activity given to the constructor.
 */
package org.melridex.mobilemoney;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public class ViewDialog {

    private Activity activity;

    public ViewDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.text_dialog)).setText(msg);
        dialog.findViewById(R.id.btn_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener holds the final dialog from this call, so each button closes only
                // the dialog it belongs to.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
