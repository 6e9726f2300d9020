/*
 * UI-thread success path: it applies the same dismiss guard, then shows the activity's shared
 * streamEntries, which the callback filled and sorted before posting this runnable, as choices for
 * the playlist URL.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class ShowStreamsRunnable implements Runnable {
   final PlaylistFetchCallback callback;

   ShowStreamsRunnable(PlaylistFetchCallback callback) {
      this.callback = callback;
   }

   public void run() {
      if(MainActivity.getProgressDialog(callback.activity) != null && MainActivity.getProgressDialog(callback.activity).isShowing() && !callback.activity.isFinishing() && !callback.activity.isDestroyed()) {
         MainActivity.getProgressDialog(callback.activity).dismiss();
      }

      callback.activity.showSuggestions(callback.playlistUrl, callback.activity.streamEntries);
   }
}
