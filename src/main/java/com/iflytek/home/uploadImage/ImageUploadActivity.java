/*
 * Picks a photo from the camera or gallery, uploads each compressed image to the URL passed in the
 * launching intent, and returns the server ids, urls and raw responses it collected as the
 * activity result. onCreate loads the stored user and starts the pick. takeSuccess posts one
 * request per usable image and records in length how many it sent. Each callback in
 * MyStringCallback raises myLength, and the one that makes it equal length builds the result and
 * finishes. A cancelled or failed pick simply finishes with no result.
 */
package com.iflytek.home.uploadImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.base.LogUtils;
import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.storage.model.UserInfo;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：照片上传
 */

public class ImageUploadActivity extends TakePhotoActivity {


    private TakePhoto takePhoto;
    /**
     * Number of upload requests actually sent for the current pick; compared against myLength to
     * tell when every request has answered.
     */
    private int length;

    private Realm realm;
    /**
     * First UserInfo stored in Realm, or null when none exists; its account, name and token are
     * sent with every upload.
     */
    private UserInfo mUserInfo = null;

    private StringBuffer idsBuffer = new StringBuffer();//id
    private StringBuffer urlsBuffer = new StringBuffer();//url
    private StringBuffer urlArrayBuffer = new StringBuffer();//urlArray
    /**
     * Count of upload callbacks handled so far, whether the upload succeeded or not.
     */
    private int myLength = 0;
    private int areadyUplaodImg = 6;

    private JSONObject jsonObject = null;
    /** 上传来源类型 */
    private String sourceType = "";
    /** 上传地址 **/
    private String uploadUrl = "";
    /**
     * Holds each successful response object, placed at the index equal to the number of callbacks
     * already handled.
     */
    private JSONArray array = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm stays open for the activity's lifetime and is closed in onDestroy.
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfoss = realm.where(UserInfo.class).findAll();
        if (userInfoss.size() != 0)
            mUserInfo = userInfoss.first();
        takePhoto = getTakePhoto();

        init();
        areadyUplaodImg = getIntent().getIntExtra("areadyUplaodImg", 6);
        sourceType = getIntent().getStringExtra("sourceType");
        uploadUrl = getIntent().getStringExtra("uploadUrl");
        // Camera capture writes to a new timestamped .jpg under the repair picture directory;
        // parent folders are created first so the file can be written there.
        if (getIntent().getBooleanExtra("isTakePhoto", false)) {
            File file = new File(SysCode.IFLYSSEPLATFORM_REPAIR_PICTURE_PATH
                    + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            takePhoto.onPickFromCapture(imageUri);
        } else {
            takePhoto.onPickFromGallery();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    private void init() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Compression is enabled before the pick starts so that takeSuccess receives compressed
        // paths.
        configCompress(takePhoto);
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(false);

    }


    @Override
    public void takeCancel() {
        super.takeCancel();
        finish();
        LogUtils.info("takeCancel=================");

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        finish();
        LogUtils.info("takeFail=================" + msg);

    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogUtils.info("takeSuccess=================");
        List<TImage> images = result.getImages();
        // Starts at the image count and drops by one for each image skipped below, so it ends
        // equal to the number of callbacks to expect; three images with one missing file leave 2.
        length = images.size();
        for (int i = 0; i < images.size(); i++) {

            String compressPath = images.get(i).getCompressPath();
            if (compressPath == null || compressPath.isEmpty()) {
                length--;
                continue;
            }
            File file = new File(compressPath);
            if (!file.exists()) {
                length--;
                continue;
            }

            String imageSize = String.valueOf(file.length());
            Map<String, String> map = new HashMap<>();
            map.put("createAccount", mUserInfo.getUserAccount());
            map.put("createUser", mUserInfo.getUserName());
            map.put("sourceType", sourceType);
            map.put("userAccount", mUserInfo.getUserAccount());
            map.put("token", mUserInfo.getToken());
            map.put("fileName", file.getName());
            map.put("imageSize", imageSize);
            OkHttpUtils.post()
                    .addFile("myFile", file.getName(), file)
                    .url(uploadUrl)
                    .params(map)
                    .build()
                    .execute(new MyStringCallback());


        }
        // With nothing sent, no callback will ever arrive, so the activity has to close here.
        if (length == 0) {
            finish();
        }


    }

    /**
     * 配置压缩参数
     *
     * @param photo
     */
    private void configCompress(TakePhoto photo) {
        // Compressed images are limited to 2048000 bytes and 1280 pixels in width or height, and
        // the raw file is kept.
        photo.onEnableCompress(new CompressConfig.Builder().setMaxSize(2048000).setMaxPixel(1280).enableReserveRaw(true).create(), true);
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            setTitle("loading...");
        }

        @Override
        public void onAfter(int id) {
            setTitle("Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {


            ToastUtil.show("上传失败");
            e.printStackTrace();
            // A failed request is fed through onResponse as an empty object so it still counts
            // toward completion: optString gives "", getBoolean then throws JSONException, which
            // is caught, and myLength is still incremented.
            onResponse("{}", id);
        }

        @Override
        public void onResponse(String response, int id) {

            try {
                jsonObject = new JSONObject(response);
                // Success means the "result" field reads true; the "content" field is itself a
                // JSON string holding the new file's id and url.
                if ("true".equals(jsonObject.optString("result"))) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.optString("content"));
                    String id1 = jsonObject1.optString("id");
                    // 拼接上传的id
                    idsBuffer.append(id1 + ",");
                    String url = jsonObject1.optString("url");
                    // 拼接上传的url
                    urlsBuffer.append(url + ",");
                    array.put(myLength, jsonObject);

                } else if (!jsonObject.getBoolean("result") && jsonObject.getString("message").contains("token")) {
                    ToastUtil.show("用户token验证失效，请重新登录", Toast.LENGTH_SHORT);
                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            myLength++;
            // Only the last callback builds the result; ids and urls are comma-terminated lists,
            // such as "12,34," for two successes.
            if (myLength == length) {
                Intent intent = new Intent(ImageUploadActivity.this, ImageUploadActivity.this.getIntent().getClass());
                if (idsBuffer.toString().length() > 0) {
                    intent.putExtra("ids", idsBuffer.toString());
                } else
                    intent.putExtra("ids", "");
                if (urlsBuffer.toString().length() > 0) {
                    intent.putExtra("urls", urlsBuffer.toString());
                } else
                    intent.putExtra("urls", "");
                intent.putExtra("array", array.toString());
                setResult(Activity.RESULT_OK, intent);
                // Buffers and counters are reset before finishing, but array is not.
                idsBuffer = new StringBuffer();
                urlsBuffer = new StringBuffer();
                myLength = 0;
                length = 0;
                finish();
            }
        }
    }
}
