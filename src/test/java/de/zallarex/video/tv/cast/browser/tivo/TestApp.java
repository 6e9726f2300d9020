package de.zallarex.video.tv.cast.browser.tivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.netstatus.NetworkStatus;

/** Starts the app as its host does, and reads what the screen shows. */
final class TestApp {
    /** The last started activity's lifecycle, to pause, stop, restart or resume it as its host does. */
    static ActivityController<MainActivity> last;

    private TestApp() {
    }

    /**
     * Creates the manifest's Firebase provider, then the launcher activity through resume. The
     * Firebase sessions service runs in no process here, so binding to it fails.
     */
    static MainActivity start(boolean introDone, Intent intent) {
        // The previous test's activity is stopped first, so its feed server frees port 49080. It
        // keeps its server while it awaits a return from another screen, so that wait is dropped.
        if (last != null) {
            last.get().settingsRequested = false;
            last.pause().stop();
        }
        // As in a new process, the activity's static state starts empty and NetworkStatus starts
        // over instead of keeping an earlier test's state.
        for (Field field : MainActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                ReflectionHelpers.setStaticField(field, type == boolean.class ? false
                        : type == int.class ? 0 : type == long.class ? (Object) 0L : null);
            }
        }
        ReflectionHelpers.setStaticField(NetworkStatus.class, "instance", ReflectionHelpers.callConstructor(NetworkStatus.class));
        ReflectionHelpers.setStaticField(NetworkStatus.class, "connectivityManager", null);
        // Crashlytics passes uncaught exceptions on to the handler it finds and ends the process
        // when there is none; the sessions client throws now and then on its unbound service.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showIntroDone", introDone).commit();
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "de.zallarex.video.tv.cast.browser.tivo.firebaseinitprovider");
        last = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(200);
        return last.get();
    }

    /** Lets the main looper run for the given time while the app's server threads answer. */
    static void idle(int millis) {
        for (int waited = 0; waited < millis; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The visible views with their texts, and the WebView's URL, one line each. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            out.append(indent).append("[web] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + " ", out);
            }
        }
    }
}
