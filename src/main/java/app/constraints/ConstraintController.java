package app.constraints;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * A work constraint that follows the state of one tracker.
 */
public abstract class ConstraintController {
    private final ConstraintTracker<?> tracker;

    ConstraintController(ConstraintTracker<?> tracker) {
        this.tracker = tracker;
    }

    abstract boolean hasConstraint(WorkSpec workSpec);

    abstract boolean isConstrained(Object state);

    /** True when the work has this constraint and the tracker's current state fails it. */
    public boolean isCurrentlyConstrained(WorkSpec workSpec) {
        return hasConstraint(workSpec) && isConstrained(tracker.getState());
    }
}
