/*
 * Hands an intent to the activity right away, or, while MainActivity.deferIntentHandling is set,
 * retries once after 500 ms through LaunchIntentDelayed. new Handler() binds to the calling
 * thread's Looper, so this must run on a thread that has one.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.Intent;
import android.os.Handler;

class LaunchIntentTask implements Runnable {
   final MainActivity activity;
   final Intent intent;

   LaunchIntentTask(MainActivity activity, Intent intent) {
      this.activity = activity;
      this.intent = intent;
   }

   public void run() {
      if(!MainActivity.deferIntentHandling) {
         activity.handleIntent(intent);
      } else {
         (new Handler()).postDelayed(new LaunchIntentDelayed(this), 500L);
      }

   }
}
