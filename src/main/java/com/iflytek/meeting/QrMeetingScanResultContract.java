/*
 * Binds the sign-in result screen to its presenter. The presenter loads the unchecked or checked
 * entries for one scan sign id and passes them to the matching view setter.
 */
package com.iflytek.meeting;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

import java.util.List;

public interface QrMeetingScanResultContract {

    interface QrMeetingScanResultView extends BaseView<QrMeetingScanResultPresenter> {
        void setUncheckData(final List<QrMeetingScanResultBean> list);
        void setCheckedData(final List<QrMeetingScanResultBean> list);
        void checkResultSucceed(final String lastSignName);
    }

    interface QrMeetingScanResultPresenter extends BasePresenter {

        void getUncheckList(String scanSignId);
        void getCheckedList(String scanSignId);
        /**
         * The activity passes state as 101 for the unchecked tab or 100 for the checked tab.
         */
        void getExcel(int state, String scanSignId);
    }
}
