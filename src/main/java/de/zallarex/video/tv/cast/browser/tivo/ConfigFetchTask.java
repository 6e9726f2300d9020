/*
 * Runnable that starts a Remote Config fetch-and-activate and passes the result to a
 * ConfigFetchListener, which writes into the stored activity.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class ConfigFetchTask implements Runnable {
   final MainActivity activity;
   final FirebaseRemoteConfig config;

   ConfigFetchTask(MainActivity activity, FirebaseRemoteConfig config) {
      this.activity = activity;
      this.config = config;
   }

   public void run() {
      // The listener is scoped to the static MainActivity.instance rather than to the stored
      // activity.
      this.config.fetchAndActivate().addOnCompleteListener(MainActivity.instance, new ConfigFetchListener(this));
   }
}
