package de.zallarex.video.tv.cast.browser.tivo;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {
   final OptionsDialogTask dialogTask;

   ItemClickListener(OptionsDialogTask dialogTask) {
      this.dialogTask = dialogTask;
   }

   /**
    * which 1 and 2 cast the default value, and 2 also marks the second option as chosen. From 3
    * on, which - 3 indexes entries, so 3 picks the first variant.
    */
   public void onClick(DialogInterface result, int which) {
      if(which == 2) {
         MainActivity.setSecondOptionChosen(dialogTask.activity, true);
      }

      if(which != 1 && which != 2) {
         MainActivity.castMedia(dialogTask.activity, ((MainActivity.ListEntry)dialogTask.entries.get(which - 3)).getUrl(), true, false);
      } else {
         MainActivity.castMedia(dialogTask.activity, dialogTask.defaultValue, true, false);
      }

   }
}
