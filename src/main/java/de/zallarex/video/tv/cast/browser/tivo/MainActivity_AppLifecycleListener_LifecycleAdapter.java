/*
 * Forwards androidx lifecycle events to a MainActivity.AppLifecycleListener: ON_START calls its
 * two foreground hooks and ON_STOP its two background hooks, in that order. Each call first passes
 * through the optional MethodCallsLogger.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainActivity_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    /**
     * Receives every forwarded call; it is set once by the constructor.
     */
    final MainActivity.AppLifecycleListener listener;

    MainActivity_AppLifecycleListener_LifecycleAdapter(MainActivity.AppLifecycleListener listener) {

        this.listener = listener;

    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {

        boolean hasLogger = logger != null;
        // onAny dispatches and events other than ON_START and ON_STOP call nothing.
        if(!onAny) {
            if(event == Lifecycle.Event.ON_START) {
                // With no logger the hook always runs; with one, it runs only if approveCall
                // allows this name with call type 1.
                if(!hasLogger || (logger.approveCall("onMoveToForeground", 1))) {
                    this.listener.onMoveToForeground();
                }

                if(!hasLogger || (logger.approveCall("onAppForegrounded", 1))) {
                    this.listener.onAppForegrounded();
                }

                return;
            }

            if(event == Lifecycle.Event.ON_STOP) {
                if(!hasLogger || (logger.approveCall("onMoveToBackground", 1))) {
                    this.listener.onMoveToBackground();
                }

                if(!hasLogger || (logger.approveCall("onAppBackgrounded", 1))) {
                    this.listener.onAppBackgrounded();
                }
            }
        }

    }
}
