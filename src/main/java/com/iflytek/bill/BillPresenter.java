/*
 * Checks and saves a framed bill photo off the main thread. judeImage shows loading and crops the
 * given rectangle out of the bitmap, with a rotation chosen by type. It passes the crop to the
 * native check and saves it to a timestamped temp JPEG when the check returns 0. It reports back
 * on the main thread through succeed with the path, or through failReset with a message for the
 * code. Every chain is added to one CompositeSubscription, which unsubscribe clears.
 */
package com.iflytek.bill;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.iflytek.base.SysCode;
import com.iflytek.storage.disk.FileUtil;
import com.talritix.demo.mylibrary.RyUtil;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillPresenter implements BillContract.BillPresenter {
    /**
     * Holds each judeImage chain. clear() in unsubscribe stops pending chains and still leaves the
     * composite usable for later calls.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    private BillContract.BillView view;


    public BillPresenter(BillContract.BillView view) {
        this.view = view;
    }

    @Override
    public void judeImage(RectF rectF, Bitmap bitmap, int type) {

        // The name is chosen before the work starts so that the save and onNext use the same path.
        String filePath = SysCode.IFLYSSEPLATFORM_TEMP_PATH +"/" + System.currentTimeMillis() + ".jpg";
        // doOnSubscribe runs showLoading, and subscribeOn puts that call on the main thread. The
        // map runs on a computation thread and results come back on the main thread. Unless the
        // chain is cleared first, each call ends in one cancelLoading, either from onCompleted
        // after onNext or from onError.
        Subscription subscription = Observable.just(filePath)
                .doOnSubscribe(()->
                        view.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        // 火车票 (0) 不旋转，其余旋转 270 度
                        Matrix matrix = new Matrix();
                        // The matrix is applied to the cropped region. With type 1, for example, a
                        // 995 x 1489 crop comes out 1489 x 995, and every type other than 0 is
                        // rotated.
                        if (type == 0) {
                            matrix.postRotate(0);
                        } else {
                            matrix.postRotate(270);
                        }

                        // The coordinates are truncated to int. A rectangle that reaches past the
                        // bitmap makes createBitmap throw, and the chain ends in onError, which
                        // calls failReset and cancelLoading.
                        Bitmap bit = Bitmap.createBitmap(
                                bitmap
                                , (int) rectF.left
                                , (int) rectF.top
                                , (int) rectF.width()
                                , (int) rectF.height()
                                , matrix, true
                        );
                        // Only code 0 is saved. A failed save ends the chain in onError, so
                        // succeed does not receive the path.
                        int code = RyUtil.getInstance().intFromImgJNI(bit, type);
                        if (code == 0) {
                            try {
                                FileUtil.saveBitmapToFile(bit, filePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The IOException is wrapped because Func1.call cannot throw
                                // checked exceptions.
                                throw new RuntimeException(e);
                            }
                        }
                        return code;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.failReset("图片模糊请重新拍摄");
                        view.cancelLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // A code without a case, such as 5, keeps the default message, which is
                        // the same one onError shows.
                        if (integer == 0) {
                            BillPresenter.this.view.succeed(filePath);
                        } else {
                            String msg = "图片模糊请重新拍摄";
                            switch (integer) {
                                case -1:
                                    msg = "图片为空";
                                    break;
                                case 1:
                                    msg = "图片模糊";
                                    break;
                                case 2:
                                    msg = "未检测到二维码";
                                    break;
                                case 3:
                                    msg = "未检测到火车票";
                                    break;
                                case 4:
                                    msg = "未检测到增值税发票";
                                    break;
                            }
                            view.failReset(msg);
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes every pending chain, so their onNext, onError and onCompleted no
        // longer run, and neither does their cancelLoading.
        compositeSubscription.clear();
    }
}
