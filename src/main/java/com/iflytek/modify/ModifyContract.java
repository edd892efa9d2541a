/*
 * Pairs a view and presenter for editing one text value: the presenter loads and saves it, the
 * view validates input and shows results.
 */
package com.iflytek.modify;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

public interface ModifyContract {
    interface ModifyView extends BaseView<ModifyPresenter> {
        void checkInfo(String info);

        void updateSucceed(String info);

        void checkFail();

        void setMyInfo(String info);
    }

    interface ModifyPresenter extends BasePresenter{
        void setInfo(String info);

        void getInfo();
    }
}
