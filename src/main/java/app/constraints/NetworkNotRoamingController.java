package app.constraints;

import android.content.Context;

import androidx.work.NetworkType;
import androidx.work.j_2;

import network.NetworkState;
import trackers.Trackers;
import model.WorkSpec;
import executor.TaskExecutor;

public class NetworkNotRoamingController extends ConstraintController {
    private static final String TAG = j_2.f("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        // Applies only to work requiring NOT_ROAMING.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(Object state) {
        return isRoamingConstrained((NetworkState) state);
    }

    boolean isRoamingConstrained(NetworkState state) {
        // Returns true when there is no connection or the network is roaming; both must hold for
        // the work to run.
        return (!state.isConnected()) || (!state.isNotRoaming());
    }
}
