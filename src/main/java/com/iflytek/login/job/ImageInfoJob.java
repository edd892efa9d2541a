/*
 * Background job that keeps an image file at IMAGE_PATH_AD in step with a server record.
 * onHandleWork requests the record by a method code. When the reply's message is "success" and it
 * has a content URL, the job downloads the image through Glide and copies it over that file. Any
 * other reply deletes the file. Work is started through enqueueWork under a fixed job id.
 */
package com.iflytek.login.job;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.bumptech.glide.Glide;
import com.iflytek.base.SysCode;
import com.iflytek.login.LoginApplication;
import com.iflytek.netapi.Api;
import com.iflytek.storage.disk.FileUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import rx.Subscriber;

public class ImageInfoJob extends JobIntentService {

    public static final String IMAGE_PATH_AD = SysCode.IFLYSSEPLATFORM_IMG_PATH + "/ad.jpg";

    /**
     * JobIntentService needs this same id on every enqueue for this class.
     */
    static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ImageInfoJob.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        KLog.i();
        //获取信息
        Map params = new HashMap();
        params.put("methodCode", "B100000008");
        Api.getInstance().service.login(params).subscribe(new Subscriber<Map<String, Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

            }

            @Override
            public void onNext(Map<String, Object> response) {
                JSONObject json = new JSONObject(response);
                KLog.i(json);
                String url = json.optString("content", null);
                File imgFile = null;
                if (json.optString("message", "false").equals("success") && url != null){
                    try {
                        // downloadOnly(0,0).get() blocks until Glide has the file in its cache;
                        // the file is then copied out rather than used in place.
                        imgFile = Glide.with(LoginApplication.getAppContext()).load(url).downloadOnly(0,0).get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // If the download throws, imgFile stays null and the existing image file is
                    // left as it was.
                    if (imgFile != null){
                        File toFile = new File(IMAGE_PATH_AD);
                        if (toFile.exists()){
                            toFile.delete();
                        }
                        FileUtil.copyFileUsingStream(imgFile,toFile);
                    }
                } else {
                    // A reply without success or without a URL removes the stored image, so no
                    // outdated file remains.
                    File toFile = new File(IMAGE_PATH_AD);
                    if (toFile.exists()){
                        toFile.delete();
                    }
                }
            }
        });


        KLog.i("SimpleJobIntentService",
                "Completed service @ " + SystemClock.elapsedRealtime());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i("ImageInfoJob destroy");
    }
}
