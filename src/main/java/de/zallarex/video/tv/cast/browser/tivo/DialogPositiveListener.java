/*
 * Handles the release button of the media dialog: it clears the media-dialog-shown flag, then
 * casts the dialog's URL with both trailing flags false, whereas the playlist fallbacks pass true.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
   final ShowUrlDialogTask task;

   DialogPositiveListener(ShowUrlDialogTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      MainActivity.setMediaDialogShown(task.activity, false);
      MainActivity.castMedia(task.activity, task.url, false, false);
   }
}
