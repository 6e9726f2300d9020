/*
 * On the UI thread, updates the video info label for a detected media URL and then opens a dialog
 * asking what to do with it. The label text depends on the current page URL and the stored media
 * URL. The dialog's three buttons and its cancel go to the Dialog*Listener classes. Each of those
 * clears the media-dialog-shown flag and then casts, edits or cancels this task's url.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

class ShowUrlDialogTask implements Runnable {
   final MainActivity activity;
   final String url;

   ShowUrlDialogTask(MainActivity activity, String url) {
      this.activity = activity;
      this.url = url;
   }

   @Override
   public void run() {
      // Pages whose URL contains either listed host show the page title after the cast label, or
      // nothing when the title is empty; the video count is hidden only for the first host.
      if (activity.currentUrl2 != null && (activity.currentUrl2.toLowerCase().contains("youtube.com") || activity.currentUrl2.toLowerCase().contains("castvendor.example/start"))) {
         MainActivity.getVideoInfoText(activity).setText(new StringBuilder().append(activity.getResources().getString(R.string.button_cast)).append(" ").append(TextUtils.isEmpty(MainActivity.getPageTitle(activity)) ? "" : MainActivity.getPageTitle(activity)).toString());
         if (activity.currentUrl2.toLowerCase().contains("youtube.com")) {
            MainActivity.getVideoCountText(activity).setVisibility(View.GONE);
         }
      } else if (MainActivity.getMediaUrl(activity) != null && MainActivity.getMediaUrl(activity).contains("googlevideo.com")) {
         // A media URL on the listed video host gets a fixed Embedded Video label instead of the
         // raw URL.
         MainActivity.getVideoInfoText(activity).setText(activity.getResources().getString(R.string.button_cast) + " Embedded Video");
      } else {
         MainActivity.getVideoInfoText(activity).setText(activity.getResources().getString(R.string.button_cast) + " " + MainActivity.getMediaUrl(activity));
      }

      MainActivity.getProgressBar(activity).setVisibility(View.GONE);
      MainActivity.getVideoInfoText(activity).setOnClickListener(MainActivity.getUrlClickListener(activity));
      // The page URL takes the current media URL before the dialog opens.
      MainActivity.setPageUrl(activity, MainActivity.getMediaUrl(activity));
      MainActivity.setMediaUrl(activity, MainActivity.getMediaUrl(activity));

      try {
         // The builder uses MainActivity.appContext rather than the stored activity.
         AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
         builder.setTitle(activity.getResources().getString(R.string.dlg_media_title));
         // The message format inserts this task's url. setCancelable(true) lets the back key close
         // the dialog through DialogCancelListener.
         builder.setMessage(String.format(activity.getResources().getString(R.string.dlg_media_message), url)).setCancelable(true).setPositiveButton(activity.getResources().getString(R.string.media_release), new DialogPositiveListener(this)).setNegativeButton(activity.getResources().getString(R.string.button_cancel), new DialogNegativeListener(this)).setNeutralButton(activity.getResources().getString(R.string.media_edit), new DialogNeutralListener(this)).setOnCancelListener(new DialogCancelListener(this));
         AlertDialog alert = builder.create();
         alert.show();
      } catch (WindowManager.BadTokenException e) {
         // When the window token is invalid, no dialog appears and no listener runs, so this log
         // line is the only trace.
         Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
      }

   }
}
