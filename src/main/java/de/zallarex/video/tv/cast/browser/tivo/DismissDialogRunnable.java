/*
 * On the UI thread, dismisses the progress dialog when it exists and is showing, then always calls
 * refreshState with the task's two flags.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class DismissDialogRunnable implements Runnable {
   final DismissAndRefreshTask task;

   DismissDialogRunnable(DismissAndRefreshTask task) {
      this.task = task;
   }

   public void run() {
      // The dismiss is skipped when the activity is finishing or destroyed, since its window may
      // already be gone; the refresh below still runs.
      if(MainActivity.getProgressDialog(task.activity) != null && MainActivity.getProgressDialog(task.activity).isShowing() && !task.activity.isFinishing() && !task.activity.isDestroyed()) {
         MainActivity.getProgressDialog(task.activity).dismiss();
      }

      MainActivity.refreshState(task.activity, task.refresh, task.force);
   }
}
