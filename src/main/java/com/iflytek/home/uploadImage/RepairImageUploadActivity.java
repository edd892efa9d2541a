/*
 * Picks a photo from the camera or gallery, uploads each compressed image to the repair upload
 * endpoint, and returns one attachment string describing the stored files. takeSuccess sends one
 * request per usable image and remembers each image's local name and size by its index in the
 * pick. Each callback records the server's file name under the same index and counts itself. The
 * last callback to arrive assembles the string and finishes the activity.
 */
package com.iflytek.home.uploadImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.base.LogUtils;
import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.iflyapp.okhttputil.OkHttpUtils;
import com.iflytek.iflyapp.okhttputil.callback.StringCallback;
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
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Request;

public class RepairImageUploadActivity extends TakePhotoActivity {


    private TakePhoto takePhoto;
    /**
     * Number of upload requests sent; when myLength reaches it, the batch is complete.
     */
    private int length;

    private Realm realm;
    private UserInfo mUserInfo = null;

    private int myLength = 0;
    private int areadyUplaodImg = 6;
    private StringBuffer buffer = new StringBuffer();//结果
    /**
     * These three maps are keyed by image index so that results arriving in any order join back to
     * the right image; the name and size entries already carry their separators.
     */
    private HashMap<Integer, String> hashMapForName = new HashMap<>();
    private HashMap<Integer, String> hashMapForFileName = new HashMap<>();
    private HashMap<Integer, String> hashMapForSize = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfos = realm.where(UserInfo.class).findAll();
        if (userInfos.size() != 0)
            mUserInfo = userInfos.first();
        takePhoto = getTakePhoto();
        init();
        areadyUplaodImg = getIntent().getIntExtra("areadyUplaodImg", 6);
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
        if (realm != null && !realm.isClosed())
            realm.close();
        super.onDestroy();
    }


    private void init() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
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
        // Begins at the image count and is lowered for each image skipped for an empty path or a
        // missing file, leaving the number of callbacks to wait for.
        length = images.size();
        for (int i = 0; i < images.size(); i++) {

            String compressPath = images.get(i).getCompressPath();
            if (compressPath.isEmpty()) {
                length--;
                continue;
            }
            File file = new File(compressPath);
            if (!file.exists()) {
                length--;
                continue;
            }

            Map<String, String> map = new HashMap<>();
            // Each request carries the tenant id and the stored user's account and token, plus the
            // file name and byte size.
            map.put("tenantId", "YOUR_TENANT_ID");
            map.put("iflyAccountName", mUserInfo.getUserAccount());
            map.put("iflyToken", mUserInfo.getToken());

            if (!compressPath.isEmpty()) {
                hashMapForName.put(i, file.getName() + "==");

                hashMapForSize.put(i, String.valueOf(file.length()) + "-s-");
                String imageSize = String.valueOf(file.length());
                map.put("fileName", file.getName());
                map.put("imageSize", imageSize);
            }

            OkHttpUtils.post()
                    .addFile("myFile", file.getName(), file)
                    .url(MethodCode.REPAIRUPLOAD_URL)
                    .params(map)
                    .build()
                    .execute(new MyStringCallback(i));
        }
        // No request was sent, so no callback will finish the activity.
        if (length == 0)
            finish();


    }

    /**
     * 配置压缩参数
     *
     * @param photo
     */
    private void configCompress(TakePhoto photo) {
        // Repair images are compressed to at most 1024000 bytes and 1280 pixels in width or
        // height, and the raw file is kept.
        photo.onEnableCompress(new CompressConfig.Builder().setMaxSize(1024000).setMaxPixel(1280).enableReserveRaw(true).create(), true);
    }

    public class MyStringCallback extends StringCallback {
        /**
         * Index of the image in the pick, used as the map key for this request's server file name.
         */
        private int imageIndex;

        public MyStringCallback(int imageIndex) {
            this.imageIndex = imageIndex;
        }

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
            // An error counts toward completion but stores no server name, so that image is left
            // out of the attachment string.
            myLength++;
            deliverIfComplete();
        }

        @Override
        public void onResponse(String response, int id) {

            // 去掉返回值首尾的引号和转义符
            String substring = response.substring(1, response.length() - 1);
            // Backslashes are removed from the trimmed response, and "==" closes the server name
            // field.
            hashMapForFileName.put(imageIndex, substring.replace("\\", "") + "==");
            myLength++;
            deliverIfComplete();
        }

        private void deliverIfComplete() {
            if (myLength == length) {
                // 按图片顺序拼接：文件名==服务端文件名==大小-s-
                for (int i : new TreeSet<>(hashMapForFileName.keySet())) {
                    buffer.append(hashMapForName.get(i).toString() + hashMapForFileName.get(i).toString() + hashMapForSize.get(i).toString());
                }

                Intent intent = new Intent(RepairImageUploadActivity.this, RepairImageUploadActivity.this.getIntent().getClass());
                intent.putExtra("attachmentStr", buffer.toString());
                // RESULT_OK is set only when at least one upload succeeded; otherwise the activity
                // finishes without setting a result.
                if (buffer.length() > 0)
                    setResult(Activity.RESULT_OK, intent);
                // Buffers, maps and counters are emptied before finishing.
                buffer = new StringBuffer();
                hashMapForName.clear();
                hashMapForFileName.clear();
                hashMapForSize.clear();
                myLength = 0;
                length = 0;
                finish();
            }
        }
    }


}
