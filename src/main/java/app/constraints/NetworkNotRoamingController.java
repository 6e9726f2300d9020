/*
 * Decides whether work that needs a non-roaming network must still wait, reading the network state
 * tracker from a Trackers instance. Only work specs requiring NetworkType.NOT_ROAMING are matched,
 * and isConstrained returns true while the work should wait.
 */
package app.constraints;

import android.content.Context;

import androidx.work.NetworkType;
import androidx.work.Logger;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkNotRoamingController extends ConstraintController {
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(new Trackers(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(Object state) {
        return isRoamingConstrained((NetworkState) state);
    }

    boolean isRoamingConstrained(NetworkState state) {
        // Only a connected, non-roaming network gives false; being disconnected or roaming both
        // keep the work waiting.
        return (!state.isConnected()) || (!state.isNotRoaming());
    }
}
