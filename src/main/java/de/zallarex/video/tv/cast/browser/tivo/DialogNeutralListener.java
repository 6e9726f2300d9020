/*
 * Handles the edit button of the media dialog: it clears the media-dialog-shown flag, copies the
 * dialog's URL into the shared URL input field, and then triggers the activity's navigation.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.DialogInterface;

class DialogNeutralListener implements DialogInterface.OnClickListener {
   final ShowUrlDialogTask task;

   DialogNeutralListener(ShowUrlDialogTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      MainActivity.setMediaDialogShown(task.activity, false);
      MainActivity.urlInput.setText(task.url);
      task.activity.navigateTo(false, true, false);
   }
}
