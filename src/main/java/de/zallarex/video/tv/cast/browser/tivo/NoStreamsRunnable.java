/*
 * UI-thread fallback for a playlist that parsed but gave no stream entries: it dismisses the
 * progress dialog if the activity is still alive, then casts the playlist URL itself with the same
 * flags as the other playlist fallbacks.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class NoStreamsRunnable implements Runnable {
   final PlaylistFetchCallback callback;

   NoStreamsRunnable(PlaylistFetchCallback callback) {
      this.callback = callback;
   }

   public void run() {
      if(MainActivity.getProgressDialog(callback.activity) != null && MainActivity.getProgressDialog(callback.activity).isShowing() && !callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
         MainActivity.getProgressDialog(callback.activity).dismiss();
      }

      MainActivity.castMedia(callback.activity, callback.playlistUrl, true, false);
   }
}
