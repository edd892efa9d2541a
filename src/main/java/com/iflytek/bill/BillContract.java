/*
 * MVP contracts for two screens. A bill screen's presenter judges a framed bitmap at a given
 * rotation and reports a path or a reset reason. A card screen's presenter takes a photo file and
 * reports an OCR result string or a failure message.
 */
package com.iflytek.bill;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

import java.io.File;

public interface BillContract {
    interface BillPresenter extends BasePresenter {
        void judeImage(RectF rfFrame, Bitmap bitmap, int rotation);
    }

    interface BillView extends BaseView<BillPresenter> {
        void succeed(String path);

        void failReset(String reason);
    }
    interface CardPresenter extends BasePresenter {
        void takePhoto(File file);
    }

    interface CardView extends BaseView<CardPresenter> {
        void succeed(String result);

        void fail(String reason);
    }

}
