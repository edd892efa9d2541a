/*
 * Maps Android layout resource ids and root-view tags to the binding class for each of this
 * package's 44 layouts, and names further mappers to consult. getDataBinder first turns a resource
 * id into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's
 * tag string against the one expected for that layout before constructing the matching binding.
 * getLayoutId works the other way, from tag string to resource id, through the InnerLayoutIdLookup
 * table, while convertBrIdToString resolves binding-variable ids through InnerBrLookup. All tables
 * are static, filled once in static initializers and afterwards only read. collectDependencies
 * returns three further mappers, so layouts owned by the library and by the base and login
 * packages are reachable too.
 */
package com.iflytek.sign;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.iflytek.sign.databinding.ActivityAboutBindingImpl;
import com.iflytek.sign.databinding.ActivityApproversBindingImpl;
import com.iflytek.sign.databinding.ActivityBillPictureCardBindingImpl;
import com.iflytek.sign.databinding.ActivityBillPictureInvoiceBindingImpl;
import com.iflytek.sign.databinding.ActivityBillPictureTrainBindingImpl;
import com.iflytek.sign.databinding.ActivityCodeMailboxBindingImpl;
import com.iflytek.sign.databinding.ActivityCodePhoneBindingImpl;
import com.iflytek.sign.databinding.ActivityDefaulthomepageBindingImpl;
import com.iflytek.sign.databinding.ActivityDeviceManagerBindingImpl;
import com.iflytek.sign.databinding.ActivityFaceVerifysuccBindingImpl;
import com.iflytek.sign.databinding.ActivityFaceverifyBindingImpl;
import com.iflytek.sign.databinding.ActivityFeedbackBindingImpl;
import com.iflytek.sign.databinding.ActivityFindPasswordBindingImpl;
import com.iflytek.sign.databinding.ActivityIflytekQrResultBindingImpl;
import com.iflytek.sign.databinding.ActivityLeaveBindingImpl;
import com.iflytek.sign.databinding.ActivityLocationBindingImpl;
import com.iflytek.sign.databinding.ActivityMailboxSendBindingImpl;
import com.iflytek.sign.databinding.ActivityNewPasswordBindingImpl;
import com.iflytek.sign.databinding.ActivityNopunchapplyBindingImpl;
import com.iflytek.sign.databinding.ActivityOldpasswordBindingImpl;
import com.iflytek.sign.databinding.ActivityPersonResponsibilityModifyBindingImpl;
import com.iflytek.sign.databinding.ActivityPhoneModifyBindingImpl;
import com.iflytek.sign.databinding.ActivityPhoneVercodeBindingImpl;
import com.iflytek.sign.databinding.ActivityQrCreateBindingImpl;
import com.iflytek.sign.databinding.ActivityQrManageBindingImpl;
import com.iflytek.sign.databinding.ActivityQrMeetingScanResultBindingImpl;
import com.iflytek.sign.databinding.ActivitySetGestureLockBindingImpl;
import com.iflytek.sign.databinding.ActivitySettingMessageRemindBindingImpl;
import com.iflytek.sign.databinding.ActivitySettingsecondpageBindingImpl;
import com.iflytek.sign.databinding.ActivityShowBindingImpl;
import com.iflytek.sign.databinding.ActivitySignBindingImpl;
import com.iflytek.sign.databinding.ActivityUserinfoBindingImpl;
import com.iflytek.sign.databinding.ActivityVacationManageBindingImpl;
import com.iflytek.sign.databinding.ActivityVerifyDeviceBindingImpl;
import com.iflytek.sign.databinding.ActivityVoicecollectBindingImpl;
import com.iflytek.sign.databinding.ActivityVoiceverifyBindingImpl;
import com.iflytek.sign.databinding.FragmentBillPictureCardBindingImpl;
import com.iflytek.sign.databinding.HeadbannerBindingImpl;
import com.iflytek.sign.databinding.HeadbannerTransparentBindingImpl;
import com.iflytek.sign.databinding.PasswordDialogBindingImpl;
import com.iflytek.sign.databinding.QrCreateLayoutBindingImpl;
import com.iflytek.sign.databinding.QrCreateResultLayoutBindingImpl;
import com.iflytek.sign.databinding.QrSelectTypeLayoutBindingImpl;
import com.iflytek.sign.databinding.SurePwdBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the data binding library's DataBinderMapper contract. Every method answers null or 0
 * for a layout, tag or id it does not know, instead of throwing. The only failures are a known
 * layout arriving with a missing tag (RuntimeException) or a wrong tag (IllegalArgumentException)
 * in getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run densely from 1 to 44, one per layout. Zero is never used, because
   * SparseIntArray.get returns 0 for an absent key, so getDataBinder reads 0 as "not a layout of
   * this package". Adding a layout needs four edits: the next free number here, a put in the
   * static block below, a case in getDataBinder and a tag entry in InnerLayoutIdLookup. Missing
   * any one makes that layout resolve to null or 0.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYAPPROVERS = 2;

  private static final int LAYOUT_ACTIVITYBILLPICTURECARD = 3;

  private static final int LAYOUT_ACTIVITYBILLPICTUREINVOICE = 4;

  private static final int LAYOUT_ACTIVITYBILLPICTURETRAIN = 5;

  private static final int LAYOUT_ACTIVITYCODEMAILBOX = 6;

  private static final int LAYOUT_ACTIVITYCODEPHONE = 7;

  private static final int LAYOUT_ACTIVITYDEFAULTHOMEPAGE = 8;

  private static final int LAYOUT_ACTIVITYDEVICEMANAGER = 9;

  /**
   * Numbers follow the alphabetical order of the layout names. activity_face_verifysucc gets 10
   * and activity_faceverify gets 11 because '_' sorts before 'v'. Nothing reads the order itself;
   * only uniqueness and being above zero matter.
   */
  private static final int LAYOUT_ACTIVITYFACEVERIFYSUCC = 10;

  private static final int LAYOUT_ACTIVITYFACEVERIFY = 11;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 12;

  private static final int LAYOUT_ACTIVITYFINDPASSWORD = 13;

  private static final int LAYOUT_ACTIVITYIFLYTEKQRRESULT = 14;

  private static final int LAYOUT_ACTIVITYLEAVE = 15;

  private static final int LAYOUT_ACTIVITYLOCATION = 16;

  private static final int LAYOUT_ACTIVITYMAILBOXSEND = 17;

  private static final int LAYOUT_ACTIVITYNEWPASSWORD = 18;

  private static final int LAYOUT_ACTIVITYNOPUNCHAPPLY = 19;

  private static final int LAYOUT_ACTIVITYOLDPASSWORD = 20;

  private static final int LAYOUT_ACTIVITYPERSONRESPONSIBILITYMODIFY = 21;

  private static final int LAYOUT_ACTIVITYPHONEMODIFY = 22;

  private static final int LAYOUT_ACTIVITYPHONEVERCODE = 23;

  private static final int LAYOUT_ACTIVITYQRCREATE = 24;

  private static final int LAYOUT_ACTIVITYQRMANAGE = 25;

  private static final int LAYOUT_ACTIVITYQRMEETINGSCANRESULT = 26;

  private static final int LAYOUT_ACTIVITYSETGESTURELOCK = 27;

  private static final int LAYOUT_ACTIVITYSETTINGMESSAGEREMIND = 28;

  private static final int LAYOUT_ACTIVITYSETTINGSECONDPAGE = 29;

  private static final int LAYOUT_ACTIVITYSHOW = 30;

  private static final int LAYOUT_ACTIVITYSIGN = 31;

  private static final int LAYOUT_ACTIVITYUSERINFO = 32;

  private static final int LAYOUT_ACTIVITYVACATIONMANAGE = 33;

  private static final int LAYOUT_ACTIVITYVERIFYDEVICE = 34;

  private static final int LAYOUT_ACTIVITYVOICECOLLECT = 35;

  private static final int LAYOUT_ACTIVITYVOICEVERIFY = 36;

  /**
   * Numbers 37 to 44 continue the same alphabetical run with the layouts whose names lack the
   * activity_ prefix.
   */
  private static final int LAYOUT_FRAGMENTBILLPICTURECARD = 37;

  private static final int LAYOUT_HEADBANNER = 38;

  private static final int LAYOUT_HEADBANNERTRANSPARENT = 39;

  private static final int LAYOUT_PASSWORDDIALOG = 40;

  private static final int LAYOUT_QRCREATELAYOUT = 41;

  private static final int LAYOUT_QRCREATERESULTLAYOUT = 42;

  private static final int LAYOUT_QRSELECTTYPELAYOUT = 43;

  /**
   * The highest number, 44, equals the layout count and the initial capacity of both lookup
   * tables. Capacity is only a size hint, so a 45th entry still works and the table simply grows.
   */
  private static final int LAYOUT_SUREPWD = 44;

  /**
   * Keys are R.layout resource ids and values are the local numbers above. SparseIntArray stores
   * both as plain ints in sorted arrays and finds keys by binary search, so no boxing happens per
   * lookup. A capacity of 44 holds every entry without growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(44);

  static {
    // Runs once during class initialization, before any method of this class can run, so lookups
    // never see a partly filled table. A resource id put twice would overwrite its earlier value
    // and leave one local number unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_approvers, LAYOUT_ACTIVITYAPPROVERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bill_picture_card, LAYOUT_ACTIVITYBILLPICTURECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bill_picture_invoice, LAYOUT_ACTIVITYBILLPICTUREINVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bill_picture_train, LAYOUT_ACTIVITYBILLPICTURETRAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_code_mailbox, LAYOUT_ACTIVITYCODEMAILBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_code_phone, LAYOUT_ACTIVITYCODEPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_defaulthomepage, LAYOUT_ACTIVITYDEFAULTHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_manager, LAYOUT_ACTIVITYDEVICEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_face_verifysucc, LAYOUT_ACTIVITYFACEVERIFYSUCC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_faceverify, LAYOUT_ACTIVITYFACEVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_password, LAYOUT_ACTIVITYFINDPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iflytek_qr_result, LAYOUT_ACTIVITYIFLYTEKQRRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_leave, LAYOUT_ACTIVITYLEAVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_location, LAYOUT_ACTIVITYLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mailbox_send, LAYOUT_ACTIVITYMAILBOXSEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_password, LAYOUT_ACTIVITYNEWPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nopunchapply, LAYOUT_ACTIVITYNOPUNCHAPPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_oldpassword, LAYOUT_ACTIVITYOLDPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_person_responsibility_modify, LAYOUT_ACTIVITYPERSONRESPONSIBILITYMODIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_modify, LAYOUT_ACTIVITYPHONEMODIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_vercode, LAYOUT_ACTIVITYPHONEVERCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_create, LAYOUT_ACTIVITYQRCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_manage, LAYOUT_ACTIVITYQRMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_meeting_scan_result, LAYOUT_ACTIVITYQRMEETINGSCANRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_gesture_lock, LAYOUT_ACTIVITYSETGESTURELOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_message_remind, LAYOUT_ACTIVITYSETTINGMESSAGEREMIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settingsecondpage, LAYOUT_ACTIVITYSETTINGSECONDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_show, LAYOUT_ACTIVITYSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign, LAYOUT_ACTIVITYSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_userinfo, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vacation_manage, LAYOUT_ACTIVITYVACATIONMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify_device, LAYOUT_ACTIVITYVERIFYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voicecollect, LAYOUT_ACTIVITYVOICECOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voiceverify, LAYOUT_ACTIVITYVOICEVERIFY);
    // Each of the 44 local numbers appears exactly once as a value, so the mapping is one-to-one
    // and the switch in getDataBinder needs exactly one case per layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bill_picture_card, LAYOUT_FRAGMENTBILLPICTURECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.headbanner, LAYOUT_HEADBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.headbanner_transparent, LAYOUT_HEADBANNERTRANSPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_dialog, LAYOUT_PASSWORDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qr_create_layout, LAYOUT_QRCREATELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qr_create_result_layout, LAYOUT_QRCREATERESULTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qr_select_type_layout, LAYOUT_QRSELECTTYPELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sure_pwd, LAYOUT_SUREPWD);
  }

  /**
   * Builds the binding for a layout with a single root view. The path runs from resource id to
   * local number via INTERNAL_LAYOUT_ID_LOOKUP, then through the tag check, then into the matching
   * BindingImpl constructor, which receives the component and the view. Null means layoutId does
   * not belong to this package, so a caller holding several mappers can ask the next one. A known
   * layout with a bad or missing tag throws instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_sign yields 31. An id from another package, or 0, yields 0
    // through SparseIntArray's default for missing keys.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive results are local numbers. For foreign layouts the tag is never read, so an
    // untagged view is not an error there.
    if(localizedLayoutId > 0) {
      // The tag is read from the root view itself. The comparison below expects exactly the string
      // that InnerLayoutIdLookup maps back to the same resource id.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be checked. This fails loudly rather than
      // returning null, which would be mistaken for "unknown layout".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, "layout/<name>_0", and otherwise throws
      // IllegalArgumentException naming the layout and the tag received. Every branch returns or
      // throws, so nothing falls through. A local number present in the table but lacking a case
      // leaves the switch and reaches the final return null.
      switch(localizedLayoutId) {
        // Trace: R.layout.activity_about maps to 1. If the tag is "layout/activity_about_0", an
        // ActivityAboutBindingImpl is created over that view.
        case  LAYOUT_ACTIVITYABOUT: {
          // The string literal is the receiver of equals. A tag that is not a String just compares
          // false and reaches the throw below, instead of failing with a ClassCastException.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // Including the received tag shows what the view actually carried. For example, a view
          // tagged "layout/activity_sign_0" passed with R.layout.activity_about ends here.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPROVERS: {
          if ("layout/activity_approvers_0".equals(tag)) {
            return new ActivityApproversBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_approvers is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBILLPICTURECARD: {
          if ("layout/activity_bill_picture_card_0".equals(tag)) {
            return new ActivityBillPictureCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bill_picture_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBILLPICTUREINVOICE: {
          if ("layout/activity_bill_picture_invoice_0".equals(tag)) {
            return new ActivityBillPictureInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bill_picture_invoice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBILLPICTURETRAIN: {
          if ("layout/activity_bill_picture_train_0".equals(tag)) {
            return new ActivityBillPictureTrainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bill_picture_train is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCODEMAILBOX: {
          if ("layout/activity_code_mailbox_0".equals(tag)) {
            return new ActivityCodeMailboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_code_mailbox is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCODEPHONE: {
          if ("layout/activity_code_phone_0".equals(tag)) {
            return new ActivityCodePhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_code_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEFAULTHOMEPAGE: {
          if ("layout/activity_defaulthomepage_0".equals(tag)) {
            return new ActivityDefaulthomepageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_defaulthomepage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEMANAGER: {
          if ("layout/activity_device_manager_0".equals(tag)) {
            return new ActivityDeviceManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFACEVERIFYSUCC: {
          if ("layout/activity_face_verifysucc_0".equals(tag)) {
            return new ActivityFaceVerifysuccBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_face_verifysucc is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFACEVERIFY: {
          if ("layout/activity_faceverify_0".equals(tag)) {
            return new ActivityFaceverifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_faceverify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDPASSWORD: {
          if ("layout/activity_find_password_0".equals(tag)) {
            return new ActivityFindPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_password is invalid. Received: " + tag);
        }
        // Like every other case, the expected tag is the layout name with the "layout/" prefix and
        // the "_0" suffix. The binding class name is that name in camel case plus BindingImpl.
        case  LAYOUT_ACTIVITYIFLYTEKQRRESULT: {
          if ("layout/activity_iflytek_qr_result_0".equals(tag)) {
            return new ActivityIflytekQrResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_iflytek_qr_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLEAVE: {
          if ("layout/activity_leave_0".equals(tag)) {
            return new ActivityLeaveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_leave is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCATION: {
          if ("layout/activity_location_0".equals(tag)) {
            return new ActivityLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_location is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAILBOXSEND: {
          if ("layout/activity_mailbox_send_0".equals(tag)) {
            return new ActivityMailboxSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mailbox_send is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWPASSWORD: {
          if ("layout/activity_new_password_0".equals(tag)) {
            return new ActivityNewPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOPUNCHAPPLY: {
          if ("layout/activity_nopunchapply_0".equals(tag)) {
            return new ActivityNopunchapplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nopunchapply is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOLDPASSWORD: {
          if ("layout/activity_oldpassword_0".equals(tag)) {
            return new ActivityOldpasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_oldpassword is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONRESPONSIBILITYMODIFY: {
          if ("layout/activity_person_responsibility_modify_0".equals(tag)) {
            return new ActivityPersonResponsibilityModifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_person_responsibility_modify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONEMODIFY: {
          if ("layout/activity_phone_modify_0".equals(tag)) {
            return new ActivityPhoneModifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_modify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONEVERCODE: {
          if ("layout/activity_phone_vercode_0".equals(tag)) {
            return new ActivityPhoneVercodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_vercode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRCREATE: {
          if ("layout/activity_qr_create_0".equals(tag)) {
            return new ActivityQrCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_create is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRMANAGE: {
          if ("layout/activity_qr_manage_0".equals(tag)) {
            return new ActivityQrManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRMEETINGSCANRESULT: {
          if ("layout/activity_qr_meeting_scan_result_0".equals(tag)) {
            return new ActivityQrMeetingScanResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_meeting_scan_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETGESTURELOCK: {
          if ("layout/activity_set_gesture_lock_0".equals(tag)) {
            return new ActivitySetGestureLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_gesture_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGMESSAGEREMIND: {
          if ("layout/activity_setting_message_remind_0".equals(tag)) {
            return new ActivitySettingMessageRemindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_message_remind is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSECONDPAGE: {
          if ("layout/activity_settingsecondpage_0".equals(tag)) {
            return new ActivitySettingsecondpageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settingsecondpage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOW: {
          if ("layout/activity_show_0".equals(tag)) {
            return new ActivityShowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGN: {
          if ("layout/activity_sign_0".equals(tag)) {
            return new ActivitySignBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_userinfo_0".equals(tag)) {
            return new ActivityUserinfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_userinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVACATIONMANAGE: {
          if ("layout/activity_vacation_manage_0".equals(tag)) {
            return new ActivityVacationManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vacation_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFYDEVICE: {
          if ("layout/activity_verify_device_0".equals(tag)) {
            return new ActivityVerifyDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOICECOLLECT: {
          if ("layout/activity_voicecollect_0".equals(tag)) {
            return new ActivityVoicecollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voicecollect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOICEVERIFY: {
          if ("layout/activity_voiceverify_0".equals(tag)) {
            return new ActivityVoiceverifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voiceverify is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBILLPICTURECARD: {
          if ("layout/fragment_bill_picture_card_0".equals(tag)) {
            return new FragmentBillPictureCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bill_picture_card is invalid. Received: " + tag);
        }
        // Names without underscores follow the same pattern: the tag is just
        // "layout/headbanner_0".
        case  LAYOUT_HEADBANNER: {
          if ("layout/headbanner_0".equals(tag)) {
            return new HeadbannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for headbanner is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADBANNERTRANSPARENT: {
          if ("layout/headbanner_transparent_0".equals(tag)) {
            return new HeadbannerTransparentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for headbanner_transparent is invalid. Received: " + tag);
        }
        case  LAYOUT_PASSWORDDIALOG: {
          if ("layout/password_dialog_0".equals(tag)) {
            return new PasswordDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for password_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_QRCREATELAYOUT: {
          if ("layout/qr_create_layout_0".equals(tag)) {
            return new QrCreateLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for qr_create_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_QRCREATERESULTLAYOUT: {
          if ("layout/qr_create_result_layout_0".equals(tag)) {
            return new QrCreateResultLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for qr_create_result_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_QRSELECTTYPELAYOUT: {
          if ("layout/qr_select_type_layout_0".equals(tag)) {
            return new QrSelectTypeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for qr_select_type_layout is invalid. Received: " + tag);
        }
        // Last of the 44 cases. A new layout's case needs its own tag literal, identical to the
        // key added in InnerLayoutIdLookup, or getLayoutId and this check will disagree about that
        // layout.
        case  LAYOUT_SUREPWD: {
          if ("layout/sure_pwd_0".equals(tag)) {
            return new SurePwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sure_pwd is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from INTERNAL_LAYOUT_ID_LOOKUP, and for a local number
    // with no case in the switch.
    return null;
  }

  /**
   * Variant for layouts whose root is several views. A null or empty array returns null before any
   * lookup. For a known layout it only checks that the first view has a tag, and no case then
   * constructs a binding, so every input that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same id-to-number mapping as the single-view overload. Only views[0] is inspected;
    // the other elements are never read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from tag string to R.layout id. A null tag returns 0 before the map is touched.
   * An unknown string also returns 0, because HashMap.get gives null for it, and the null check
   * below avoids unboxing that null.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup initializes that nested class. So its 44-entry map
    // is built on the first call to getLayoutId, not when this outer class loads. Example:
    // "layout/sure_pwd_0" gives R.layout.sure_pwd, while "layout/sure_pwd_1" gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional unboxes the Integer only when it is non-null, so an unknown tag yields 0
    // rather than a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name. Only id 0 is registered, as "_all". Any other id
   * returns null, because SparseArray.get returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers whose layouts this package may use, in this order: the library's base
   * adapters, then the base package, then the login package. A new list with new mapper instances
   * is built on every call, and its capacity of 3 matches the three adds exactly.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.iflytek.base.DataBinderMapperImpl());
    result.add(new com.iflytek.login.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds names for binding-variable ids. As a nested class, its array is created only when
   * convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 maps to "_all" and is the only entry, so no other variable id resolves to a name
      // through this mapper.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-resource-id table used only by getLayoutId. Its keys must match the literals compared
   * in getDataBinder character for character, including the "_0" suffix, or a tag accepted there
   * would map to 0 here.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 44 is rounded up to 64 buckets. Their threshold at the default 0.75
     * load factor is 48, which holds all 44 entries without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(44);

    static {
      // Each key has the form "layout/<resource name>_0", and its value is that layout's R.layout
      // id, the same id used as a key in INTERNAL_LAYOUT_ID_LOOKUP. A repeated key would silently
      // replace the earlier value.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_approvers_0", R.layout.activity_approvers);
      sKeys.put("layout/activity_bill_picture_card_0", R.layout.activity_bill_picture_card);
      sKeys.put("layout/activity_bill_picture_invoice_0", R.layout.activity_bill_picture_invoice);
      sKeys.put("layout/activity_bill_picture_train_0", R.layout.activity_bill_picture_train);
      sKeys.put("layout/activity_code_mailbox_0", R.layout.activity_code_mailbox);
      sKeys.put("layout/activity_code_phone_0", R.layout.activity_code_phone);
      sKeys.put("layout/activity_defaulthomepage_0", R.layout.activity_defaulthomepage);
      sKeys.put("layout/activity_device_manager_0", R.layout.activity_device_manager);
      sKeys.put("layout/activity_face_verifysucc_0", R.layout.activity_face_verifysucc);
      sKeys.put("layout/activity_faceverify_0", R.layout.activity_faceverify);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_find_password_0", R.layout.activity_find_password);
      sKeys.put("layout/activity_iflytek_qr_result_0", R.layout.activity_iflytek_qr_result);
      sKeys.put("layout/activity_leave_0", R.layout.activity_leave);
      sKeys.put("layout/activity_location_0", R.layout.activity_location);
      sKeys.put("layout/activity_mailbox_send_0", R.layout.activity_mailbox_send);
      sKeys.put("layout/activity_new_password_0", R.layout.activity_new_password);
      sKeys.put("layout/activity_nopunchapply_0", R.layout.activity_nopunchapply);
      sKeys.put("layout/activity_oldpassword_0", R.layout.activity_oldpassword);
      sKeys.put("layout/activity_person_responsibility_modify_0", R.layout.activity_person_responsibility_modify);
      sKeys.put("layout/activity_phone_modify_0", R.layout.activity_phone_modify);
      sKeys.put("layout/activity_phone_vercode_0", R.layout.activity_phone_vercode);
      sKeys.put("layout/activity_qr_create_0", R.layout.activity_qr_create);
      sKeys.put("layout/activity_qr_manage_0", R.layout.activity_qr_manage);
      sKeys.put("layout/activity_qr_meeting_scan_result_0", R.layout.activity_qr_meeting_scan_result);
      sKeys.put("layout/activity_set_gesture_lock_0", R.layout.activity_set_gesture_lock);
      sKeys.put("layout/activity_setting_message_remind_0", R.layout.activity_setting_message_remind);
      sKeys.put("layout/activity_settingsecondpage_0", R.layout.activity_settingsecondpage);
      sKeys.put("layout/activity_show_0", R.layout.activity_show);
      sKeys.put("layout/activity_sign_0", R.layout.activity_sign);
      sKeys.put("layout/activity_userinfo_0", R.layout.activity_userinfo);
      sKeys.put("layout/activity_vacation_manage_0", R.layout.activity_vacation_manage);
      sKeys.put("layout/activity_verify_device_0", R.layout.activity_verify_device);
      sKeys.put("layout/activity_voicecollect_0", R.layout.activity_voicecollect);
      sKeys.put("layout/activity_voiceverify_0", R.layout.activity_voiceverify);
      sKeys.put("layout/fragment_bill_picture_card_0", R.layout.fragment_bill_picture_card);
      sKeys.put("layout/headbanner_0", R.layout.headbanner);
      sKeys.put("layout/headbanner_transparent_0", R.layout.headbanner_transparent);
      sKeys.put("layout/password_dialog_0", R.layout.password_dialog);
      sKeys.put("layout/qr_create_layout_0", R.layout.qr_create_layout);
      sKeys.put("layout/qr_create_result_layout_0", R.layout.qr_create_result_layout);
      sKeys.put("layout/qr_select_type_layout_0", R.layout.qr_select_type_layout);
      sKeys.put("layout/sure_pwd_0", R.layout.sure_pwd);
    }
  }
}
