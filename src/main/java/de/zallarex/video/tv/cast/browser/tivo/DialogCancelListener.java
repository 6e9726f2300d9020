/*
 * Handles cancelling the media dialog built by ShowUrlDialogTask by clearing the activity's
 * media-dialog-shown flag, and does nothing else.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final ShowUrlDialogTask task;

   DialogCancelListener(ShowUrlDialogTask task) {
      this.task = task;
   }

   public void onCancel(DialogInterface dialog) {
      MainActivity.setMediaDialogShown(task.activity, false);
   }
}
