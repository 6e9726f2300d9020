/*
 * UI-thread fallback for a playlist response judged too large, over 1,000,000 bytes by length or
 * Content-Range total: it dismisses the progress dialog if the activity is alive, then casts the
 * playlist URL directly.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class PlaylistBadRangeRunnable implements Runnable {
   final PlaylistFetchCallback callback;

   PlaylistBadRangeRunnable(PlaylistFetchCallback callback) {
      this.callback = callback;
   }

   public void run() {
      if(MainActivity.getProgressDialog(callback.activity) != null && MainActivity.getProgressDialog(callback.activity).isShowing() && !callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
         MainActivity.getProgressDialog(callback.activity).dismiss();
      }

      MainActivity.castMedia(callback.activity, callback.playlistUrl, true, false);
   }
}
