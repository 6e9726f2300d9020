/*
 * After a Remote Config fetch-and-activate finishes, copies two long settings into fields on the
 * activity and saves them under preference keys through the activity's preferences editor.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ConfigFetchListener implements OnCompleteListener {
   final ConfigFetchTask fetchTask;

   ConfigFetchListener(ConfigFetchTask fetchTask) {
      this.fetchTask = fetchTask;
   }

   @Override
   public void onComplete(Task task) {
      // onComplete fires on both success and failure, so these reads take whatever values are
      // active at that moment.
      fetchTask.activity.paywallCasting = fetchTask.config.getLong("paywall_casting");
      fetchTask.activity.introRating = fetchTask.config.getLong("intro_rating");
      MainActivity.getPrefsEditor(fetchTask.activity).putLong("paywallCasting", fetchTask.activity.paywallCasting);
      MainActivity.getPrefsEditor(fetchTask.activity).putLong("introRating", fetchTask.activity.introRating);
      MainActivity.getPrefsEditor(fetchTask.activity).commit();
   }
}
