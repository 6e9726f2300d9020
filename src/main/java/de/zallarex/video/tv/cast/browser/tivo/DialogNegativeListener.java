/*
 * Handles the cancel button of the media dialog: it clears the media-dialog-shown flag first, then
 * passes the dialog's URL to the activity's onMediaCancel.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {
   final ShowUrlDialogTask task;

   DialogNegativeListener(ShowUrlDialogTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      MainActivity.setMediaDialogShown(task.activity, false);
      task.activity.onMediaCancel(task.url);
   }
}
