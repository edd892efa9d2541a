/*
 * Declares the view and presenter pairs for device handling: one pair verifies a newly used device
 * by a code sent to phone or mail, and one lists and deletes the devices logged in to an account.
 * Each view gets its presenter through setPresenter and receives results through the callbacks
 * declared here.
 */
package com.iflytek.device;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

import java.util.List;

public interface DeviceContract {

    interface VerifyView extends BaseView<VerifyPresenter> {
        /**
         * Carries the phone number, whether phone mode applies, and the token that later code
         * requests and the code check need.
         */
        void setViewMode(String telPhone, boolean rightTelPhone, String account, String token, String jobNumber);

        void verifySucceed();

        void verifyFail();

        void setPhoneMode(boolean usePhone);

        void setTipText(String message);

        void updateTimeButton(boolean enabled, String text);
    }

    interface VerifyPresenter extends BasePresenter {
        void getToken(String account, String jobNumber, String token);

        void getVerifyCode(final String telphone, final boolean isTelPhone, String account, String token, String emplCode);

        void verifyCode(String userAccount, String emplCode, final String token, String verifyCode, String userToken);

    }

    interface ManagerView extends BaseView<ManagerPresenter> {

        void updateList(List<DeviceBean> beanList);

        void deleteSucceed();
    }


    interface ManagerPresenter extends BasePresenter {

        void getDeviceList(String useraccount, String token);

        void deleteDevice(DeviceBean deviceBean, String useraccount, String token);
    }
}
