/*
 * Pairs the QR list screen with its presenter. getHtmlList and getMeetingList fetch the lists, and
 * the view's matching setter replaces what is shown.
 */
package com.iflytek.meeting;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

import java.util.List;

public interface QrManageContract {

    interface QrManageView extends BaseView<QrManagePresenter> {
        void setHtmlData(final List<QrManageBean> list);

        void setMeetingList(final List<QrManageBean> list);
    }

    interface QrManagePresenter extends BasePresenter {

        void getHtmlList();

        void getMeetingList();
    }
}
