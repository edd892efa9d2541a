/*
 * Pairs the presenter and view interfaces of the QR creation screen: the view forwards type
 * choices and the filled form to the presenter, and its own methods switch screens, show picked
 * times and display the created code.
 */
package com.iflytek.meeting;

import android.graphics.Bitmap;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

public interface QrCreateContract {
    interface QrCreatePresenter extends BasePresenter {
        void selectMeetingCreate();
        void selectHtmlCreate();
        void sendCreateMessage(int selectType,String applicant, String theme, String startTime, String endTime, String employeeList, String tipText, String htmlUrl);
        void saveToPhone(Bitmap bitmap);
    }

    interface QrCreateView extends BaseView<QrCreatePresenter>{
        void initSelectView();
        void initMeetingCreateView();
        void initHtmlCreateView();
        void setQrResult(String sceneId, String theme, String tip);
        void setStartTime(String startTime);
        void setEndTime(String endTime);
    }
}
