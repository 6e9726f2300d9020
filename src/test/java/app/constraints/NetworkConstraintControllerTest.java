/*
 * Checks two WorkManager network constraint controllers against network states set through
 * Robolectric's connectivity shadow. Each test switches the active network and asks whether a work
 * item with a given required network type is currently constrained, that is, held back from
 * running.
 */
package app.constraints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkConstraintControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    /**
     * Runnable::run executes each task on the calling thread, so the controllers' work is done
     * before each assertion.
     */
    private final WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Runnable::run);

    /**
     * Builds a work item whose only constraint is the required network type.
     */
    private static WorkSpec work(NetworkType type) {
        WorkSpec spec = new WorkSpec("id", "Worker");
        spec.constraints = new Constraints.Builder().setRequiredNetworkType(type).build();
        return spec;
    }

    /**
     * Makes a connected network of the given type the active one.
     */
    private void activeNetwork(int type) {
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void meteredConstraintFollowsNetworkState() {
        NetworkMeteredController controller = new NetworkMeteredController(context, executor);
        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        // A mobile network counts as metered, so METERED work may run, and CONNECTED work is not
        // held back by this controller either.
        assertFalse(controller.isCurrentlyConstrained(work(NetworkType.METERED)));
        assertFalse(controller.isCurrentlyConstrained(work(NetworkType.CONNECTED)));
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi counts as unmetered, so METERED work is held back, as it also is with no active
        // network at all.
        assertTrue(controller.isCurrentlyConstrained(work(NetworkType.METERED)));
        connectivity.setActiveNetworkInfo(null);
        assertTrue(controller.isCurrentlyConstrained(work(NetworkType.METERED)));
    }

    @Test
    public void notRoamingConstraintFollowsNetworkState() {
        NetworkNotRoamingController controller = new NetworkNotRoamingController(context, executor);
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi network is not roaming, so the work may run, while having no network holds it
        // back.
        assertFalse(controller.isCurrentlyConstrained(work(NetworkType.NOT_ROAMING)));
        connectivity.setActiveNetworkInfo(null);
        assertTrue(controller.isCurrentlyConstrained(work(NetworkType.NOT_ROAMING)));
        // The arguments are connected, validated, metered and not-roaming, so this network is
        // connected but roaming and must constrain.
        assertTrue(controller.isConstrained(new NetworkState(true, true, false, false)));
    }
}
