/*
 * Ties the check-in screen's callbacks to its presenter: the presenter takes the scanned QR text
 * and reports success, a link or a failure back.
 */
package com.iflytek.meeting;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

public interface CheckInContract {

    interface CheckInView extends BaseView<CheckInPresenter> {
        void onSucceed();

        void onHttp(String result);

        void onFail();

        void onScanFail(String msg);
    }

    interface CheckInPresenter extends BasePresenter {

        void setQrResult(String qrResult);
    }
}
