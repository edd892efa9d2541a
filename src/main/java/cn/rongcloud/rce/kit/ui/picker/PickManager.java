package cn.rongcloud.rce.kit.ui.picker;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.rongcloud.rce.kit.ui.picker.organization.CheckStatus;

/**
 * The people picked in the current pick, shared by the picker screens and their search: who is
 * checked, and who is fixed (already chosen before, cannot be unchecked).
 */
public class PickManager {
    private static final PickManager INSTANCE = new PickManager();

    private final Set<String> checkedStaffIds = new LinkedHashSet<>();
    private final Set<String> uncheckableStaffIds = new LinkedHashSet<>();
    private OnCheckStaffListener onCheckStaffListener;

    /** Told of each check or uncheck, wherever it is made (the picker's rows, its search, the picked list). */
    public interface OnCheckStaffListener {
        void onCheckStaff(String staffId, boolean check);
    }

    public static PickManager getInstance() {
        return INSTANCE;
    }

    public synchronized void checkStaff(String staffId, boolean check) {
        if (check) {
            checkedStaffIds.add(staffId);
        } else if (!uncheckableStaffIds.contains(staffId)) {
            checkedStaffIds.remove(staffId);
        }
        if (onCheckStaffListener != null) {
            onCheckStaffListener.onCheckStaff(staffId, check);
        }
    }

    public synchronized void setOnCheckStaffListener(OnCheckStaffListener listener) {
        onCheckStaffListener = listener;
    }

    public synchronized Set<String> getCheckedStaffIds() {
        return new LinkedHashSet<>(checkedStaffIds);
    }

    /** The pick becomes exactly these people (and the fixed ones). */
    public synchronized void setCheckedStaffIds(Set<String> staffIds) {
        Set<String> ids = new LinkedHashSet<>(staffIds);
        checkedStaffIds.clear();
        checkedStaffIds.addAll(ids);
        checkedStaffIds.addAll(uncheckableStaffIds);
    }

    public synchronized void setUncheckableStaffIds(Collection<String> staffIds) {
        uncheckableStaffIds.clear();
        if (staffIds != null) {
            uncheckableStaffIds.addAll(staffIds);
            checkedStaffIds.addAll(staffIds);
        }
    }

    public synchronized CheckStatus getStaffCheckStatus(String staffId) {
        if (uncheckableStaffIds.contains(staffId)) {
            return CheckStatus.UN_CHECKABLE;
        }
        return checkedStaffIds.contains(staffId) ? CheckStatus.CHECKED : CheckStatus.UN_CHECKED;
    }

    /** The status of a group of people: all, some (some fixed), or none checked. */
    public synchronized CheckStatus getTempMemberCheckStatus(List<String> staffIds) {
        int checked = 0;
        int fixed = 0;
        for (String id : staffIds) {
            if (checkedStaffIds.contains(id)) {
                checked++;
            }
            if (uncheckableStaffIds.contains(id)) {
                fixed++;
            }
        }
        if (!staffIds.isEmpty() && fixed == staffIds.size()) {
            return CheckStatus.UN_CHECKABLE;
        }
        if (!staffIds.isEmpty() && checked == staffIds.size()) {
            return CheckStatus.CHECKED;
        }
        if (checked == 0) {
            return CheckStatus.UN_CHECKED;
        }
        return fixed > 0 ? CheckStatus.PART_UNCHECKABLE : CheckStatus.PART_CHECKED;
    }

    /** Ends the pick: nobody is checked, and no screen is told of checks. */
    public synchronized void clear() {
        checkedStaffIds.clear();
        uncheckableStaffIds.clear();
        onCheckStaffListener = null;
    }
}
