/*
 * Runs a business-card camera screen. Once the camera view is laid out it sizes the scanner mask,
 * it sets the global SmartScanner detection parameters, and it sends each captured JPEG through
 * cropping, JPEG compression into the temp directory and then the card presenter. The presenter
 * answers through fail or succeed. fail shows a toast and restarts the camera and shutter. succeed
 * stores the result in a static field, opens the business-card web page and finishes the host
 * activity. The shutter is an external view held by CallBackManager, so its listener is set in
 * initView and removed in onDestroy. Realm is opened in initView and closed in onDestroy.
 */
package com.iflytek.bill;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.base.camera.CameraHelper;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.home.ui.main.webview.BusinessActivity;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.FragmentBillPictureCardBinding;
import com.iflytek.storage.model.UserInfo;
import com.smartcamera.mylibrary.CameraImpl;
import com.smartcamera.mylibrary.MaskView;
import com.smartcamera.mylibrary.SmartCameraView;
import com.socks.library.KLog;
import com.talritix.demo.mylibrary.SmartScanner;

import io.realm.Realm;

import java.io.File;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BillPictureCardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Route(path = "/iflyapp/BillPictureCardFragment")
public class BillPictureCardFragment extends Fragment implements BillContract.CardView {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String INTENT_FLAG_OCR_RESULT = "ocr_result";
    /**
     * Built lazily in showPicture, together with the ImageView it shows, and reused by every later
     * call.
     */
    private AlertDialog alertDialog;
    private ImageView ivDialog;
    PointF offset;
    /**
     * These are a reference top-left point and a reference screen size. onViewCreated scales both
     * by the ratio of the real screen to iosScreen, separately for each axis.
     */
    PointF topIos = new PointF(30, 410);
    PointF iosScreen = new PointF(750, 1334);
    /**
     * Frame rectangle in screen pixels, computed in onViewCreated.
     */
    RectF rectF;
    private String mParam1;
    private String mParam2;

    /**
     * Set in onCreateView. Every later callback reaches the camera view, mask and header through
     * this binding, so it cannot be used before the view exists.
     */
    FragmentBillPictureCardBinding mViewBinding;
    /**
     * Opened in initView and closed in onDestroy. The UserInfo loaded from it is handed to the
     * presenter.
     */
    Realm realm;
    CameraHelper mCameraHelper;

    /**
     * Set through setPresenter in initView. It receives the compressed capture and is unsubscribed
     * in onDestroy.
     */
    BillContract.CardPresenter presenter;
    PromptDialog promptDialog;

    public BillPictureCardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BillPictureCardFragment.
     */
    public static BillPictureCardFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, so the fragment framework can restore
        // them when it recreates the fragment through the empty constructor.
        BillPictureCardFragment fragment = new BillPictureCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bill_picture_card, container, false);
        // The binding is kept so initView and the camera callbacks can reach cameraView and the
        // header without findViewById.
        mViewBinding = DataBindingUtil.bind(view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // widthPixels is an int divided by a float, so each scale is fractional. On a 1080x1920
        // screen xScale = 1080/750 = 1.44 and yScale = 1920/1334 ≈ 1.439, which gives an offset of
        // (43.2, 590.1).
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float xScale = dm.widthPixels / iosScreen.x;
        float yScale = dm.heightPixels / iosScreen.y;
        offset = new PointF(topIos.x * xScale, topIos.y * yScale);

        // The rectangle is built at the origin and then shifted. With the numbers above it is 1008
        // x 670.7 pixels and spans (43.2, 590.1) to (1051.2, 1260.8).
        rectF = new RectF(
                0,
                0,
                700f * xScale,
                466f * yScale
        );
        rectF.offset(offset.x, offset.y);
        // initView needs mViewBinding, which is set in onCreateView, and the framework runs
        // onCreateView before this method.
        initView(view);
    }


    public void initView(View view) {

        // first() needs at least one stored UserInfo. With none, Realm throws here and the screen
        // cannot start.
        realm = Realm.getDefaultInstance();
        UserInfo userInfo = realm.where(UserInfo.class).findAll().first();
        setPresenter(new BillCardPresenter(this, userInfo));
        // The header back button cancels: the host activity gets RESULT_CANCELED and closes.
        view.findViewById(R.id.mLeftImageView).setOnClickListener(v ->
        {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        });
        mViewBinding.headbanner.mTitleTextView.setText(R.string.take_picture_card);
        // The order is mask styling and sizing, then the global scanner parameters, then the
        // capture callback. Scanning itself starts in onResume.
        initMaskView();
        initScannerParams();
        initCameraView();
        // The shutter lives outside this layout and may be absent, in which case nothing here
        // starts a capture.
        if (CallBackManager.getInstance().getCardCameraView() != null)

        {
            CallBackManager.getInstance().getCardCameraView().setOnClickListener(v ->
            {
                // Scanning stops right after the capture request so no detection runs while the
                // picture is processed. The flow continues in onPictureTaken.
                mViewBinding.cameraView.takePicture();
                mViewBinding.cameraView.stopScan();
            });
        }

        // Opens the business-card web page without taking a picture, and the host activity stays
        // open.
        mViewBinding.cardManageText.setOnClickListener(v ->
        {
            {
                Intent intent = new Intent(getActivity(), BusinessActivity.class);
                intent.putExtra("url", MethodCode.BUSINESS_CARD_URL);
                startActivity(intent);
            }
        });

    }

    private void initMaskView() {
        // The mask view comes from the camera view, is styled, and is set back on it at the end.
        // The scan line starts hidden and is shown only while a capture is processed.
        final MaskView maskView = (MaskView) mViewBinding.cameraView.getMaskView();
        maskView.setMaskLineColor(0xFF3D8EEF);
        maskView.setShowScanLine(false);
        maskView.setScanLineGradient(0xFF3D8EEF, 0x3D8EEF);
        maskView.setMaskLineWidth(2);
        maskView.setMaskRadius(5);
        maskView.setScanSpeed(6);
        maskView.setScanGradientSpread(80);
        // The sizes are set in a posted runnable because the camera view has no measured width or
        // height until layout has run. A portrait width of 1080 gives a 648 x 1028 mask moved up
        // by 108 pixels. A landscape width of 1920 gives 1152 x 725 with no offset set.
        mViewBinding.cameraView.post(new Runnable() {
            @Override
            public void run() {
                int width = mViewBinding.cameraView.getWidth();
                int height = mViewBinding.cameraView.getHeight();
                // 如果是竖屏
                if (width < height) {
                    maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f / 0.63));
                    maskView.setMaskOffset(0, -(int) (width * 0.1));
                } else {
                    maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f * 0.63));
                }
            }
        });
        mViewBinding.cameraView.setMaskView(maskView);
    }


    /**
     * 设置检测工具类中的参数
     */
    private void initScannerParams() {
        // These are static fields shared by every SmartScanner user in the process. reloadParams
        // applies them, so it must come after all the assignments.
        SmartScanner.DEBUG = false;
        SmartScanner.cannyThreshold1 = 30;
        SmartScanner.cannyThreshold2 = 50;
        SmartScanner.houghLinesThreshold = 130;
        SmartScanner.houghLinesMinLineLength = 80;
        SmartScanner.houghLinesMaxLineGap = 10;
        SmartScanner.gaussianBlurRadius = 3;
        SmartScanner.detectionRatio = 0.2f;
        SmartScanner.checkMinLengthRatio = 0.7f;
        SmartScanner.maxSize = 300;
        SmartScanner.angleThreshold = 10;
        SmartScanner.reloadParams();
    }


    private void initCameraView() {
        // 设置不进行预览，直接检测文档
        mViewBinding.cameraView.getSmartScanner().setPreview(false);
        // Only onPictureTaken adds behaviour here; onCameraOpened just defers to the base
        // callback.
        mViewBinding.cameraView.addCallback(new CameraImpl.Callback() {
            @Override
            public void onCameraOpened(CameraImpl camera) {
                super.onCameraOpened(camera);
            }

            @Override
            public void onPictureTaken(CameraImpl camera, byte[] data) {
                super.onPictureTaken(camera, data);
                if (CallBackManager.getInstance().getCardCameraView() != null) {
                    // The button stays disabled until fail() or an empty crop enables it again, so
                    // only one capture is processed at a time.
                    CallBackManager.getInstance().getCardCameraView().setEnabled(false);
                }
                // A null bitmap resumes scanning and re-enables the shutter. A non-null bitmap
                // stops the camera and is compressed.
                mViewBinding.cameraView.cropJpegImage(data, new SmartCameraView.CropCallback() {
                    @Override
                    public void onCropped(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The camera is stopped while the capture is processed. fail checks
                            // isCameraOpened and restarts it afterwards.
                            if (mViewBinding.cameraView.isCameraOpened()) {
                                ((MaskView) mViewBinding.cameraView.getMaskView()).setShowScanLine(true);
                                mViewBinding.cameraView.stop();
                                mViewBinding.cameraView.stopScan();
                            }

                            KLog.i(mViewBinding.cameraView.getPreviewRotation());
                            // Compression runs asynchronously into the temp directory with the
                            // luban strategy. The listener is the only way onward: onSuccess goes
                            // to presenter.takePhoto and onError goes to fail with the error text.
                            Compress.with(getActivity(), bitmap)
                                    .setFormat(Bitmap.CompressFormat.JPEG)
                                    .setTargetDir(SysCode.IFLYSSEPLATFORM_TEMP_PATH)
                                    .setCompressListener(new CompressListener()

                                    {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            presenter.takePhoto(file);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            fail(String.valueOf(error));
                                        }
                                    })           // Set your compress listener
                                    .strategy(Strategies.luban())                    // Set compress strategy

                                    .setIgnoreSize(100, false)
                                    .launch();                     // Start the compress

                        } else {
                            mViewBinding.cameraView.startScan();
                            if (CallBackManager.getInstance().getCardCameraView() != null) {
                                CallBackManager.getInstance().getCardCameraView().setEnabled(true);
                            }
                        }
                    }
                });

            }


        });
    }

    @Override
    public void fail(String msg) {
        ToastUtil.show(msg);
        // The camera restarts only when the capture path stopped it. The shutter button is
        // enabled again in either case.
        if (!mViewBinding.cameraView.isCameraOpened()) {
            ((MaskView) mViewBinding.cameraView.getMaskView()).setShowScanLine(false);
            mViewBinding.cameraView.start();
            mViewBinding.cameraView.startScan();
        }
        if (CallBackManager.getInstance().getCardCameraView() != null) {
            CallBackManager.getInstance().getCardCameraView().setEnabled(true);
        }
    }

    @Override
    public void succeed(String result) {

        // The result goes into a static field on BillPictureCardActivity. Then the business-card
        // page is opened and the host activity is finished, so this screen does not go back to the
        // camera.
        BillPictureCardActivity.CARD_RESULT = result;
        KLog.i(result);
        {
            Intent intent = new Intent(getActivity(), BusinessActivity.class);
            intent.putExtra("url", MethodCode.BUSINESS_CARD_URL);
            startActivity(intent);
        }
        getActivity().finish();

    }

    @Override
    public void setPresenter(BillContract.CardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Counts nested loading requests. Only the first showLoading shows the dialog, and only the
     * cancelLoading that takes the count from 1 to 0 dismisses it. For example, show, show,
     * cancel, cancel keeps the dialog up until the second cancel.
     */
    int loadingCount = 0;

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            // Created on first use, with the host activity as its context.
            promptDialog = new PromptDialog(getActivity());
        }
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        if (loadingCount != 1) {
            loadingCount--;
            return;
        }
        loadingCount--;
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    /**
     * Each resume hides the scan line and restarts the camera and scanning, so returning from the
     * business-card page or another app starts from the idle state.
     */
    @Override
    public void onResume() {
        ((MaskView) mViewBinding.cameraView.getMaskView()).setShowScanLine(false);
        mViewBinding.cameraView.start();
        mViewBinding.cameraView.startScan();
        super.onResume();
    }

    @Override
    public void onPause() {
        // The camera is stopped only when open, because the capture path may already have stopped
        // it.
        if (mViewBinding.cameraView.isCameraOpened()) {
            mViewBinding.cameraView.stop();
            mViewBinding.cameraView.stopScan();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // CallBackManager holds the shutter, and the shutter outlives this fragment, so its click
        // listener is cleared to drop the reference to this fragment.
        if (CallBackManager.getInstance().getCardCameraView() != null) {
            CallBackManager.getInstance().getCardCameraView().setOnClickListener(null);
        }
        // The presenter is unsubscribed before teardown so its callbacks stop reaching this view.
        // Realm is closed last, after super.onDestroy.
        presenter.unsubscribe();
        super.onDestroy();
        realm.close();

    }

    private void showPicture(Bitmap bitmap) {
        Bitmap bit = Bitmap.createBitmap(bitmap);
        // The dialog and its ImageView are built only once. Dismissing the dialog restarts
        // scanning.
        if (alertDialog == null) {
            ivDialog = new ImageView(getActivity());
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setView(ivDialog)
                    .create();

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mViewBinding.cameraView.startScan();
                }
            });
        }
        ivDialog.setImageBitmap(bit);
        alertDialog.show();
    }
}
