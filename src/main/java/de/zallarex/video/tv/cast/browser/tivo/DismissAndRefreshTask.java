/*
 * Runnable that may run on any thread; it holds the two refresh flags and forwards them to the UI
 * thread through DismissDialogRunnable, which does the actual work.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class DismissAndRefreshTask implements Runnable {
   final MainActivity activity;
   final boolean refresh;
   final boolean force;

   DismissAndRefreshTask(MainActivity activity, boolean refresh, boolean force) {
      this.activity = activity;
      this.refresh = refresh;
      this.force = force;
   }

   public void run() {
      activity.runOnUiThread(new DismissDialogRunnable(this));
   }
}
