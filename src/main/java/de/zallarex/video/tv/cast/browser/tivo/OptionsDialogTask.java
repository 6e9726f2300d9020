/*
 * Runnable that builds and shows a list dialog of options, then closes the activity's progress
 * dialog if it is still open. When there are fewer than two entries, the dialog offers the
 * local-server import and add-server actions. Otherwise it offers setup and import plus one row
 * per entry's display name. A scan option is added only when Play Services are available. Row
 * clicks go to ItemClickListener, which is built with this task.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListAdapter;

import app.netstatus.NetworkStatus;

import java.util.ArrayList;

class OptionsDialogTask implements Runnable {
    final MainActivity activity;
    /**
     * Holds MainActivity.ListEntry objects; their names are only listed when there are at least
     * two.
     */
    final ArrayList items;
    final String label;

    OptionsDialogTask(MainActivity activity, ArrayList items, String label) {

        this.activity = activity;
        this.items = items;
        this.label = label;

    }

    public void run() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
            ArrayList options = new ArrayList();
            // A null or single-entry list is treated as having no entries, so a one-entry list
            // shows only the fixed actions.
            if(this.items == null || this.items.size() <= 1) {
                builder.setTitle(this.activity.getResources().getString(R.string.MediaServers));
                options.add(this.activity.getResources().getString(R.string.ImportLocalServer));
                options.add(this.activity.getResources().getString(R.string.AddServer));
            }
            else {
                builder.setTitle(this.activity.getResources().getString(R.string.OptionsTitle));
                options.add(this.activity.getResources().getString(R.string.OptionsSetup));
                options.add(this.activity.getResources().getString(R.string.OptionsImport));
            }

            // The scan row comes before the entry rows, so it moves their positions. For example,
            // with three entries and Play Services available, the rows are setup, import, scan,
            // then entries 0 to 2 at positions 3 to 5.
            if(NetworkStatus.isPlayServicesAvailable(MainActivity.appContext)) {
                options.add(this.activity.getResources().getString(R.string.OptionsScanDialog));
            }

            if(this.items != null && this.items.size() > 1) {
                int i = 0;
                while(i < this.items.size()) {
                    options.add(((MainActivity.ListEntry) this.items.get(i)).getDisplayName());
                    ++i;
                }
            }

            // The options list is passed twice as the adapter's data.
            ListAdapter adapter = new OptionAdapter(this, MainActivity.appContext, R.layout.simplerowlayout, options, options);
            builder.setNegativeButton(this.activity.getResources().getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setAdapter(adapter, new ItemClickListener(this));
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            builder.create().show();
        }
        catch(WindowManager.BadTokenException e) {
            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
        }

        // The progress dialog is dismissed only if it exists, is showing, and the activity is
        // neither finishing nor destroyed. This avoids dismissing a dialog whose window is going
        // away.
        if(MainActivity.getProgressDialog(this.activity) != null && (MainActivity.getProgressDialog(this.activity).isShowing()) && !(this.activity.isFinishing()) && !(this.activity.isDestroyed())) {
            MainActivity.getProgressDialog(this.activity).dismiss();
        }

    }
}
