/*
 * Decides whether work that needs a metered network must still wait, using the network state
 * tracker from a Trackers instance built from the given context and task executor. hasConstraint
 * picks work specs requiring NetworkType.METERED, and isConstrained casts the tracked state and
 * returns true while the work should wait.
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.Logger;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkMeteredController extends ConstraintController {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(new Trackers(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(Object networkState) {
        return isMeteredConstrained((NetworkState) networkState);
    }

    boolean isMeteredConstrained(NetworkState state) {
        // Before API 26 the metered flag is ignored, so any connected network meets the
        // constraint; a connected unmetered network returns false here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !state.isConnected();
        }
        // From API 26, waits when disconnected or when connected but unmetered.
        return !state.isConnected() || !state.isMetered();
    }
}
