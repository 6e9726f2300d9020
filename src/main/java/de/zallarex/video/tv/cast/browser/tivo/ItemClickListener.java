package de.zallarex.video.tv.cast.browser.tivo;

import android.content.DialogInterface;

import app.netstatus.NetworkStatus;

class ItemClickListener implements DialogInterface.OnClickListener {
   final OptionsDialogTask dialogTask;

   ItemClickListener(OptionsDialogTask dialogTask) {
      this.dialogTask = dialogTask;
   }

   /**
    * which 1, and 2 where Play services add the scan row, cast the default value, and 2 also marks
    * the second option as chosen. The variants follow those rows: row 3, or row 2 without Play
    * services, picks the first variant.
    */
   public void onClick(DialogInterface dialog, int which) {
      int firstVariant = NetworkStatus.isPlayServicesAvailable(MainActivity.appContext) ? 3 : 2;
      if(which == 2 && firstVariant == 3) {
         MainActivity.setSecondOptionChosen(dialogTask.activity, true);
      }

      if(which >= firstVariant) {
         MainActivity.castMedia(dialogTask.activity, ((MainActivity.ListEntry)dialogTask.items.get(which - firstVariant)).getUrl(), true, false);
      } else {
         MainActivity.castMedia(dialogTask.activity, dialogTask.label, true, false);
      }

   }
}
