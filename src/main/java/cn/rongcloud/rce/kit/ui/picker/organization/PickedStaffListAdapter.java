package cn.rongcloud.rce.kit.ui.picker.organization;

/** The list of people picked so far, each with a button that takes the person out of the pick. */
public class PickedStaffListAdapter {
    public interface OnRemoveStaffButtonClickListener {
        void onRemoveStaffButtonClick(String staffId);
    }
}
