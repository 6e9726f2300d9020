/*
 * UI-thread fallback for an OkHttp request that fails with an IOException: it dismisses the
 * progress dialog if the activity is alive, then casts the original playlist URL directly instead.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class PlaylistFailureRunnable implements Runnable {
   final PlaylistFetchCallback callback;

   PlaylistFailureRunnable(PlaylistFetchCallback callback) {
      this.callback = callback;
   }

   public void run() {
      if(MainActivity.getProgressDialog(callback.activity) != null && MainActivity.getProgressDialog(callback.activity).isShowing() && !callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
         MainActivity.getProgressDialog(callback.activity).dismiss();
      }

      MainActivity.castMedia(callback.activity, callback.playlistUrl, true, false);
   }
}
