// Stand-in for Firebase Remote Config (firebase-config, not served here): no server, defaults only.
package com.google.firebase.remoteconfig;

/**
 * Remote Config settings. With no server to fetch from, they hold nothing.
 */
public class FirebaseRemoteConfigSettings {
    public static class Builder {
        /** The interval is not kept: nothing is ever fetched. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
