/*
 * UI-thread fallback for a playlist response with status 400 or higher: it dismisses the progress
 * dialog if the activity is alive, then casts the original playlist URL directly instead.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class PlaylistHttpErrorRunnable implements Runnable {
   final PlaylistFetchCallback callback;

   PlaylistHttpErrorRunnable(PlaylistFetchCallback callback) {
      this.callback = callback;
   }

   public void run() {
      if(MainActivity.getProgressDialog(callback.activity) != null && MainActivity.getProgressDialog(callback.activity).isShowing() && !callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
         MainActivity.getProgressDialog(callback.activity).dismiss();
      }

      MainActivity.castMedia(callback.activity, callback.playlistUrl, true, false);
   }
}
