/*
 * UI-thread fallback for a null response or null body: it dismisses the progress dialog if the
 * activity is still alive, then casts the original playlist URL directly instead of a variant.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class PlaylistNoBodyRunnable implements Runnable {
   final PlaylistFetchCallback callback;

   PlaylistNoBodyRunnable(PlaylistFetchCallback callback) {
      this.callback = callback;
   }

   public void run() {
      if(MainActivity.getProgressDialog(callback.activity) != null && MainActivity.getProgressDialog(callback.activity).isShowing() && !callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
         MainActivity.getProgressDialog(callback.activity).dismiss();
      }

      MainActivity.castMedia(callback.activity, callback.playlistUrl, true, false);
   }
}
