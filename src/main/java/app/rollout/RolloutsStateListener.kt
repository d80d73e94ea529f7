package app.rollout

import android.util.Log
import app.reporting.MetadataStore
import app.reporting.RolloutRecord
import app.reporting.RolloutRecordData
import app.rollout.state.RolloutsState
import app.rollout.state.RolloutsStateCallback
import app.util.CollectionUtils2
import app.work.PairedTask

/**
 * Mirrors rollout assignments into a MetadataStore. Each assignment is copied into a
 * RolloutRecordData with its variant id capped, and the list is passed to store.rolloutRecords.
 * Only when updateRecords reports a change does the current record set go to the store's worker as
 * a PairedTask.
 */
class RolloutsStateListener(val store: MetadataStore) : RolloutsStateCallback {
    override fun onRolloutsStateChanged(rolloutsState: RolloutsState) {
        val assignments = rolloutsState.rolloutAssignments
        val mappedAssignmentList = ArrayList<RolloutRecord>(CollectionUtils2.sizeOrDefault(assignments, 10))
        for (assignment in assignments) {
            var variantId = assignment.variantId
            // Example: a 300-character variant id keeps its first 256 characters, while shorter
            // ids pass through unchanged.
            if (variantId.length > 256) {
                variantId = variantId.substring(0, 256)
            }
            mappedAssignmentList.add(
                RolloutRecordData(
                    assignment.rolloutKey,
                    assignment.parameterName,
                    variantId,
                    assignment.parameterValue,
                    assignment.version
                )
            )
        }
        // Holding this lock across both calls means no other block synchronized on rolloutRecords
        // runs between the update and the currentRecords read.
        synchronized(this.store.rolloutRecords) {
            if (this.store.rolloutRecords.updateRecords(mappedAssignmentList)) {
                val assignments = this.store.rolloutRecords.currentRecords()
                this.store.worker.submit(PairedTask(1, this.store, assignments))
            }
        }
        // The debug message is written only when the tag allows level 3, which is Log.DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
        }
    }
}
