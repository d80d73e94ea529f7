/*
 * Keeps the set of checked chip IDs for a ChipGroup and keeps each chip's checked flag in line
 * with that set. checkChip and uncheckChip change the set and the flag. checkChip first unchecks
 * the chip stored under getFirstCheckedId, which returns an ID only in single-selection mode.
 * dispatchChange sends the current checked ID to the group's listener.
 */
package app.ui.chip;

import android.view.View;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.chip.ChipGroup$a;
import com.google.android.material.chip.ChipGroup$b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ChipSelectionManager<T extends Checkable<T>> {
    public ChipGroup$a changeListener;
    public boolean singleSelection;
    public boolean forceSelection;
    public final HashMap<Integer, Checkable<T>> checkedChips = new HashMap<>();
    public final HashSet<Integer> checkedIds = new HashSet<>();

    public boolean checkChip(Checkable<T> chip) {
        int chipId = chip.getId();
        // A chip that is already checked is left alone, and the result is false.
        if (checkedIds.contains(chipId)) {
            return false;
        }
        Checkable<T> previousChip = checkedChips.get(getFirstCheckedId());
        if (previousChip != null) {
            // Passing false means the previous chip is released even if it is the only one
            // checked.
            uncheckChip(previousChip, false);
        }
        boolean chipAdded = checkedIds.add(chipId);
        if (!chip.isChecked()) {
            chip.setChecked(true);
        }
        return chipAdded;
    }

    public ArrayList getCheckedChipIds(ChipGroup chipGroup) {
        // Filters the group's children against a copy of the set, so the IDs come back in child
        // order. Children that are not Checkable are skipped.
        HashSet<Integer> checkedChipIds = new HashSet<>(checkedIds);
        ArrayList<Integer> searchResults = new ArrayList<>();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View view = chipGroup.getChildAt(i);
            if (view instanceof Checkable && checkedChipIds.contains(view.getId())) {
                searchResults.add(view.getId());
            }
        }
        return searchResults;
    }

    public int getFirstCheckedId() {
        // Returns -1 in multi-selection mode or when nothing is checked.
        if (singleSelection && !checkedIds.isEmpty()) {
            return checkedIds.iterator().next();
        }
        return -1;
    }

    public void dispatchChange() {
        ChipGroup$a listener = changeListener;
        if (listener != null) {
            new HashSet<>(checkedIds);
            ChipGroup chipGroup = listener.this$0;
            ChipGroup.e_2 checkedListener = chipGroup.g;
            if (checkedListener != null) {
                chipGroup.h.getCheckedChipIds(chipGroup);
                ChipGroup owner = ((ChipGroup$b) checkedListener).this$0;
                // The listener is called only in single-selection mode, with the group's checked
                // chip ID.
                if (owner.h.singleSelection) {
                    ((ChipGroup$b) checkedListener).val$listener.onCheckedChanged(owner, owner.getCheckedChipId());
                }
            }
        }
    }

    public boolean uncheckChip(Checkable<T> chip, boolean keepLastChecked) {
        int chipId = chip.getId();
        if (!checkedIds.contains(chipId)) {
            return false;
        }
        // The last checked chip stays checked when asked to keep it.
        if (keepLastChecked && checkedIds.size() == 1 && checkedIds.contains(chipId)) {
            // Sets the chip's own flag back to checked so that the view and the ID set still
            // agree.
            chip.setChecked(true);
            return false;
        }
        boolean chipRemoved = checkedIds.remove(chipId);
        if (chip.isChecked()) {
            chip.setChecked(false);
        }
        return chipRemoved;
    }
}
