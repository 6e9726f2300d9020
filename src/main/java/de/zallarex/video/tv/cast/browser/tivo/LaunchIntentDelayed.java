/*
 * Second step of LaunchIntentTask: after the delay, handles the stored intent without checking the
 * defer flag again.
 */
package de.zallarex.video.tv.cast.browser.tivo;

class LaunchIntentDelayed implements Runnable {
   final LaunchIntentTask task;

   LaunchIntentDelayed(LaunchIntentTask task) {
      this.task = task;
   }

   public void run() {
      task.activity.handleIntent(task.intent);
   }
}
