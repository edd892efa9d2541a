/*
 * Processes captured photo bytes and keeps the latest result in mImageBitmap and mImageData for
 * the getters. getCameraParam prepares parameters with the largest supported sizes.
 * setRegsterCacheData decodes the photo, turns and mirrors front-camera shots, re-encodes them as
 * JPEG, and writes the file. Its Handler overload then reports the path with SysCode.PHOTOMESSAGE.
 * Instances come only from createHelper.
 */
package com.iflytek.base.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.iflytek.base.SysCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照数据处理：按镜头方向旋转、压成 JPEG、存文件，并保存最近一张的图与数据
 */
public class CameraHelper {
    /**
     * Replaced by each setCacheDataNoRotate or setRegsterCacheData call. The static recycleBitmap
     * can release it.
     */
    private Bitmap mImageBitmap;
    private byte[] mImageData;

    private CameraHelper() {
    }

    public static CameraHelper createHelper(Context context) {
        return new CameraHelper();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    /**
     * 自动对焦、JPEG，预览与照片取相机支持的最大尺寸
     */
    public Camera.Parameters getCameraParam(Context context, Camera camera, int cameraId) {
        // getParameters returns a parameters object that affects the camera only once the caller
        // passes it to camera.setParameters.
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(android.graphics.ImageFormat.JPEG);
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous picture focus is set only when listed as supported; otherwise the camera's
        // current focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        Camera.Size preview = largest(params.getSupportedPreviewSizes());
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = largest(params.getSupportedPictureSizes());
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        return params;
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares areas: 1920x1080 (2073600) beats 1280x960 (1228800). A tie keeps the
                // earlier entry, and a null or empty list returns null, so getCameraParam leaves
                // that size unchanged.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * 不旋转，只解码并保存
     */
    public void setCacheDataNoRotate(byte[] data, int facing, Context context) {
        // The array reference is kept as given. For undecodable data BitmapFactory returns null,
        // which is then stored as the bitmap.
        mImageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        mImageData = data;
    }

    /**
     * 前置镜头（cameraId 1）的照片转正并镜像，其他不旋转；
     * 结果压成 JPEG 存到 path，返回其数据
     */
    public byte[] setRegsterCacheData(byte[] data, int cameraId, Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Undecodable data returns null and leaves the stored bitmap and data untouched.
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The mirror is applied after the 270-degree rotation, so it flips the already rotated
            // image horizontally.
            matrix.postRotate(270);
            matrix.postScale(-1, 1);
        }
        // With a 270-degree turn the result swaps width and height; filter true smooths the
        // resampling.
        mImageBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 90, so the stored and saved bytes differ from the camera's
        // original data.
        mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        mImageData = out.toByteArray();
        // The fields are already updated here, so a failed save still leaves the getters returning
        // the new image while the method returns null.
        if (!save(mImageData, path)) {
            return null;
        }
        return mImageData;
    }

    /**
     * 同上，保存后向 handler 发 SysCode.PHOTOMESSAGE，obj 为文件路径
     */
    public byte[] setRegsterCacheData(byte[] data, int cameraId, Context context, String path, Handler handler) {
        byte[] result = setRegsterCacheData(data, cameraId, context, path);
        // The message goes out only after decoding and saving succeed. With a null path, save
        // counts as success and obj is null.
        if (result != null && handler != null) {
            Message msg = handler.obtainMessage(SysCode.PHOTOMESSAGE, path);
            handler.sendMessage(msg);
        }
        return result;
    }

    private static boolean save(byte[] data, String path) {
        // A null path skips writing and counts as success, so the image is only kept in memory.
        if (path == null) {
            return true;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is ignored; if the folder cannot be made, opening the stream below
            // fails and is caught.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Returns false without throwing, so the caller's result becomes null.
            return false;
        }
    }
}
