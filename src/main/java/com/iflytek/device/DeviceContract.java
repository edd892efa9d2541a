package com.iflytek.device;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

import java.util.List;

public interface DeviceContract {

    interface VerifyView extends BaseView<VerifyPresenter> {
        void setViewMode(String telPhone, boolean rightTelPhone, String smsCode, String backCode, String ticket);

        void verifySucceed();

        void verifyFail();

        void setMailEnable(boolean enable);

        void setTipText(String message);

        void updateTimeButton(boolean enabled, String text);
    }

    interface VerifyPresenter extends BasePresenter {
        void getToken(String userAccount, String domain, String accessToken);

        void getVerifyCode(final String usertel, final boolean isPhone, String userAccount, String domain, String accessToken);

        void verifyCode(String useraccount, String smsCode, final String currentPassword, String code, String accessToken);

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
