/*
 * Runs when the Mobile Ads SDK finishes initializing: it stores a fresh AdRequest.Builder on the
 * activity and then builds the request from that stored builder, so the setter must run before the
 * getter.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
   final MainActivity activity;

   AdInitListener(MainActivity activity) {
      this.activity = activity;
   }

   public void onInitializationComplete(InitializationStatus status) {
      MainActivity.setAdRequestBuilder(activity, new AdRequest.Builder());
      MainActivity.setAdRequest(activity, MainActivity.getAdRequestBuilder(activity).build());
   }
}
