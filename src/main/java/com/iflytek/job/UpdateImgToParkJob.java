/*
 * Uploads an image file together with a user code as a multipart POST to
 * MethodCode.UPDATEUSERIMAGE. startActionUpdateImg packs both values into an Intent and queues it
 * with JobIntentService. onHandleWork then runs on a background thread and can send the request
 * synchronously. A missing file or a failed upload is only logged, and nothing is retried.
 */
package com.iflytek.job;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.iflytek.base.MethodCode;
import com.socks.library.KLog;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 把刷脸注册时保存的头像图片（selectedFile）连同用户编号上传，供园区（车位）系统使用
 */
public class UpdateImgToParkJob extends JobIntentService {

    /**
     * JobIntentService needs the same job id for every enqueueWork call for this class.
     */
    static final int JOB_ID = 1002;
    private static final String EXTRA_USER_CODE = "userCode";
    private static final String EXTRA_IMG_PATH = "imgPath";

    public static void startActionUpdateImg(Context context, String userCode, String imgPath) {
        Intent work = new Intent(context, UpdateImgToParkJob.class);
        work.putExtra(EXTRA_USER_CODE, userCode);
        work.putExtra(EXTRA_IMG_PATH, imgPath);
        enqueueWork(context, UpdateImgToParkJob.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String userCode = intent.getStringExtra(EXTRA_USER_CODE);
        File file = new File(intent.getStringExtra(EXTRA_IMG_PATH));
        // A missing file ends the work without sending anything.
        if (!file.exists()) {
            KLog.i("no image " + file);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        // Sent as a text part, next to the file part named "selectedFile" with the same file name.
        params.put("fileName", file.getName());
        try {
            // Adding a file makes the builder send multipart. The blocking execute is fine here
            // because onHandleWork is off the main thread.
            Response response = OkHttpUtils.post().addFile("selectedFile", file.getName(), file)
                    .url(MethodCode.UPDATEUSERIMAGE).params(params).build().execute();
            KLog.i(response.code());
            // Only the status code is logged; the response is closed without reading the body.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
