/*
 * Prepares the images inside a multi-forward message for storage and display. Before sending,
 * encodeMessage walks each ImageMessage in the forwarded contents and does two things: it builds a
 * small Base64 thumbnail, and it copies or recompresses the original into the media directory.
 * Both files are named by message id and item index. After receiving, decodeMessage writes each
 * item's Base64 thumbnail to disk, points the thumbnail and local Uris at files in the same
 * directories, and drops the Base64 text. Both directions share the directory constants and the
 * "<id>_<index>.jpg" naming, so files written by one side can be found by the other.
 */
package cn.rongcloud.rce.lib.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.socks.library.KLog;

import io.rong.common.FileUtils;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.MessageHandler;
import io.rong.message.utils.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RCEMultiForwardMessageHandler extends MessageHandler<RCEMultiForwardMessage> {
    private static final String TAG = RCEMultiForwardMessageHandler.class.getSimpleName();
    private static final String IMAGE_LOCAL_PATH = "/image/local/";
    private static final String IMAGE_THUMBNAIL_PATH = "/image/thumbnail/";
    /**
     * 20 * 1024 is 20480 bytes, compared with the byte size of a small source thumbnail in
     * encode's default branch.
     */
    private static final int MAX_FILE_LENGTH = 20 * 1024;//最大的缩略图的文件大小,超出则压缩
    /**
     * These sizes and qualities are static and not final. encodeMessage overwrites
     * MAX_ORIGINAL_IMAGE_SIZE, COMPRESSED_QUALITY and COMPRESSED_SIZE from app resources, so the
     * read values stay in force for every later call and every instance.
     */
    private static int MAX_ORIGINAL_IMAGE_SIZE = 500;
    private static int COMPRESSED_QUALITY = 70;
    private static int COMPRESSED_FULL_QUALITY = 100;
    private static int COMPRESSED_SIZE = 1080;
    /**
     * The thumbnail size bound, minimum size and JPEG quality that encode passes to
     * BitmapUtil.getThumbBitmap and compress.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    private static int THUMB_COMPRESSED_QUALITY = 30;

    public RCEMultiForwardMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(Message message, RCEMultiForwardMessage model) {
        // Each non-null item whose data is an ImageMessage is handled with its list position. The
        // position goes into the file name, so two images of one message get different files;
        // other items are skipped.
        if (model.getContents() != null && model.getContents().size() > 0) {
            for (int i = 0; i < model.getContents().size(); i++) {
                if (model.getContents().get(i) != null && model.getContents().get(i).getData() instanceof ImageMessage) {
                    decodeMessage(message, (ImageMessage) model.getContents().get(i).getData(), i);
                }
            }
        }
    }

    private void decodeMessage(Message message, ImageMessage content, int index) {
        Uri mediaUri = NativeClient.getInstance().obtainMediaFileSavedUri();
        // The name prefers the server UId and falls back to the local message id when UId is
        // empty. For example, message id 42 at index 3 gives "42_3.jpg".
        String fileName = message.getUId() + "_" + index + ".jpg";
        if (TextUtils.isEmpty(message.getUId())) {
            fileName = message.getMessageId() + "_" + index + ".jpg";
        }

        String thumbnailDir = mediaUri.toString() + IMAGE_THUMBNAIL_PATH;
        String localDir = mediaUri.toString() + IMAGE_LOCAL_PATH;
        // The local Uri is cleared first, so it points at a file only if the original was already
        // saved under this name or under the message id name used by encode.
        content.setLocalUri(null);
        // idFileName uses the same rule as encode's naming, so a copy saved before sending is
        // still found once a UId exists and fileName differs.
        String idFileName = message.getMessageId() + "_" + index + ".jpg";
        if (new File(localDir + fileName).exists()) {
            content.setLocalUri(Uri.parse("file://" + localDir + fileName));
        } else if (new File(localDir + idFileName).exists()) {
            content.setLocalUri(Uri.parse("file://" + localDir + idFileName));
        }
        File thumb = new File(thumbnailDir + fileName);
        // save thumbnail file
        if (!TextUtils.isEmpty(content.getBase64()) && !thumb.exists()) {
            byte[] b = null;
            try {
                // A malformed Base64 string is logged and leaves b null, which isImageFile then
                // rejects.
                b = Base64.decode(content.getBase64(), Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                KLog.i("ImageMessageHandler", "afterDecodeMessage Not Base64 Content!");
                KLog.i("ImageMessageHandler", "IllegalArgumentException ", e);
            }
            if (!isImageFile(b)) {
                KLog.i("ImageMessageHandler", "afterDecodeMessage Not Image File!");
                // Returning here leaves this item's thumbnail Uri unchanged and its Base64 text in
                // place. The caller's loop still goes on to the next item.
                return;
            }
            FileUtils.byte2File(b, thumbnailDir, fileName);
        }
        // The thumbnail Uri is set to the expected path even when there was no Base64 text,
        // whether or not a file exists there.
        content.setThumUri(Uri.parse("file://" + thumbnailDir + fileName));
        // remove base64 part
        content.setBase64(null);
    }

    @Override
    public void encodeMessage(Message message) {
        // Anything that is not a RCEMultiForwardMessage with at least one content item is left
        // untouched.
        if (message == null || message.getContent() == null || !(message.getContent() instanceof RCEMultiForwardMessage) ||
                ((RCEMultiForwardMessage) message.getContent()).getContents() == null || ((RCEMultiForwardMessage) message.getContent()).getContents().size() <= 0)
            return;
        for (int i = 0; i < ((RCEMultiForwardMessage) message.getContent()).getContents().size(); i++) {
            if (((RCEMultiForwardMessage) message.getContent()).getContents().get(i) != null && ((RCEMultiForwardMessage) message.getContent()).getContents().get(i).getData() instanceof ImageMessage) {
                // The item's index is passed so that its thumbnail and original files are named
                // "<messageId>_<index>.jpg".
                encodeMessage(message, (ImageMessage) ((RCEMultiForwardMessage) message.getContent()).getContents().get(i).getData(), i);
            }
        }
    }

    /**
     * Handles the thumbnail first and the original second. Both halves write under the media
     * directory with the same file name and update the ImageMessage's Uris and Base64 in place.
     */
    private void encodeMessage(Message message, ImageMessage content, int index) {
        Uri mediaUri = NativeClient.getInstance().obtainMediaFileSavedUri();
        String fileName = message.getMessageId() + "_" + index + ".jpg";//图片以这样的规则命名
        BitmapFactory.Options bmpFacOptions = new BitmapFactory.Options();
        bmpFacOptions.inJustDecodeBounds = true;

        Resources resources = getContext().getResources();
        try {
            // getIdentifier returns 0 for a missing resource, and getInteger then throws. After
            // the catch, fields assigned earlier in this block keep their new values and the rest
            // keep their previous ones.
            COMPRESSED_QUALITY = resources.getInteger(resources.getIdentifier("rc_image_quality", "integer", getContext().getPackageName()));
            COMPRESSED_SIZE = resources.getInteger(resources.getIdentifier("rc_image_size", "integer", getContext().getPackageName()));
            MAX_ORIGINAL_IMAGE_SIZE = resources.getInteger(resources.getIdentifier("rc_max_original_image_size", "integer", getContext().getPackageName()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Only thumbnails with a "file" scheme are processed; any other Uri leaves the thumbnail
        // and Base64 as they were.
        if (content.getThumUri() != null && content.getThumUri().getScheme() != null && content.getThumUri().getScheme().equals("file")) {

            // 是否原先已有缩略图文件
            File file = new File(mediaUri.toString() + IMAGE_THUMBNAIL_PATH + fileName);
            // A thumbnail already saved under this name is reused, and the Base64 text comes from
            // its bytes.
            if (file.exists()) {
                content.setThumUri(Uri.parse("file://" + mediaUri.toString() + IMAGE_THUMBNAIL_PATH + fileName));
                byte[] b = FileUtils.file2byte(file);
                if (b != null)
                    content.setBase64(Base64.encodeToString(b, Base64.NO_WRAP));
            } else {
                try {
                    String path = content.getThumUri().toString().substring(5);
                    KLog.i("ImageMessageHandler", "beforeEncodeMessage Thumbnail not save yet! " + path);
                    // With inJustDecodeBounds set, this call only fills outWidth, outHeight and
                    // outMimeType in bmpFacOptions, without loading pixels.
                    BitmapFactory.decodeFile(path, bmpFacOptions);
                    String imageFormat = bmpFacOptions.outMimeType != null ? bmpFacOptions.outMimeType : "";
                    KLog.i("ImageMessageHandler", "Image format:" + imageFormat);
                    // If either side exceeds 240, the image is scaled down; for example, 1000x800
                    // takes this branch and 200x150 does not.
                    if (bmpFacOptions.outWidth > THUMB_COMPRESSED_SIZE || bmpFacOptions.outHeight > THUMB_COMPRESSED_SIZE) {
                        Bitmap thumb = BitmapUtil.getThumbBitmap(getContext(), content.getThumUri(), THUMB_COMPRESSED_SIZE, THUMB_COMPRESSED_MIN_SIZE);
                        if (thumb != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // When JPEG compression reports failure, PNG output is written to the
                            // same stream instead.
                            if (!thumb.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, bos)) {
                                thumb.compress(Bitmap.CompressFormat.PNG, THUMB_COMPRESSED_QUALITY, bos);
                            }
                            byte[] b = bos.toByteArray();
                            content.setBase64(Base64.encodeToString(b, Base64.NO_WRAP));
                            bos.close();
                            FileUtils.byte2File(b, mediaUri.toString() + IMAGE_THUMBNAIL_PATH, fileName);
                            content.setThumUri(Uri.parse("file://" + mediaUri.toString() + IMAGE_THUMBNAIL_PATH + fileName));
                            if (!thumb.isRecycled()) {
                                thumb.recycle();
                            }
                        }
                    } else {
                        // Images within 240x240 are handled by type: GIF and WebP are re-encoded
                        // to JPEG at quality 100, and other types are handled by file size.
                        switch (imageFormat) {
                            case "image/gif":
                            case "image/webp":
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                Bitmap thumb = BitmapFactory.decodeFile(path, options);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                byte[] b = bos.toByteArray();
                                bos.close();
                                if (b != null) {
                                    content.setBase64(Base64.encodeToString(b, Base64.NO_WRAP));
                                    FileUtils.byte2File(b, mediaUri.toString() + IMAGE_THUMBNAIL_PATH, fileName);
                                    content.setThumUri(Uri.parse("file://" + mediaUri.toString() + IMAGE_THUMBNAIL_PATH + fileName));
                                }
                                if (!thumb.isRecycled()) {
                                    thumb.recycle();
                                }
                                break;
                            default:
                                File source = new File(path);
                                // A 200x150 PNG of 30 KB is 30720 bytes, which is over 20480, so
                                // it is re-encoded at quality 30 instead of copied.
                                if (FileUtils.getFileSize(source) > MAX_FILE_LENGTH) {
                                    // w is the longer side, so the size bound given to
                                    // getThumbBitmap matches the image rather than the 240
                                    // default.
                                    int w = bmpFacOptions.outWidth > bmpFacOptions.outHeight ? bmpFacOptions.outWidth : bmpFacOptions.outHeight;
                                    Bitmap bitmap = BitmapUtil.getThumbBitmap(getContext(), content.getThumUri(), w, THUMB_COMPRESSED_MIN_SIZE);
                                    if (bitmap != null) {
                                        ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, bos1);
                                        byte[] b1 = bos1.toByteArray();
                                        content.setBase64(Base64.encodeToString(b1, Base64.NO_WRAP));
                                        bos1.close();
                                        FileUtils.byte2File(b1, mediaUri.toString() + IMAGE_THUMBNAIL_PATH, fileName);
                                        content.setThumUri(Uri.parse("file://" + mediaUri.toString() + IMAGE_THUMBNAIL_PATH + fileName));
                                        if (!bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                    }
                                } else {
                                    // Sources within 20480 bytes are copied byte for byte; the
                                    // thumbnail Uri changes only if copyFile returns a file.
                                    byte[] b2 = FileUtils.file2byte(source);
                                    if (b2 != null) {
                                        content.setBase64(Base64.encodeToString(b2, Base64.NO_WRAP));
                                        String targetDir = mediaUri.toString() + IMAGE_THUMBNAIL_PATH;
                                        File target = FileUtils.copyFile(source, targetDir, fileName);
                                        if (target != null) {
                                            content.setThumUri(Uri.parse("file://" + targetDir + fileName));
                                        }
                                    }
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    KLog.i("ImageMessageHandler", "Exception ", e);
                }
            }
        }

        // original part
        if (content.getLocalUri() != null && content.getLocalUri().getScheme() != null && content.getLocalUri().getScheme().equals("file")) {
            // Has original picture been saved yet
            if (new File(mediaUri.toString() + IMAGE_LOCAL_PATH + fileName).exists()) {
                // An original already saved under this name is reused without re-encoding.
                content.setLocalUri(Uri.parse("file://" + mediaUri.toString() + IMAGE_LOCAL_PATH + fileName));
            } else {
                // Original picture not been saved
                try {
                    String path = content.getLocalUri().toString().substring(5);
                    BitmapFactory.decodeFile(path, bmpFacOptions);
                    File file = new File(path);
                    // Integer division truncates, so a 500.9 KB file counts as 500 KB.
                    long len = file.length() / 1024;// KB
                    // When the image is not marked full, it is resized to the COMPRESSED_SIZE
                    // bound and then written as JPEG.
                    if (!content.isFull()) {
                        Bitmap newBitmap = BitmapUtil.getNewResizedBitmap(getContext(), content.getLocalUri(), COMPRESSED_SIZE);
                        if (newBitmap != null) {
                            String temp = mediaUri.toString() + IMAGE_LOCAL_PATH;
                            File newFile = new File(temp);
                            // The directory is created first, because opening a FileOutputStream
                            // in a missing directory throws, and that would end up in the
                            // IOException catch.
                            if (!newFile.exists()) {
                                newFile.mkdirs();
                            }

                            File localFile = new File(temp + fileName);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localFile));
                            // image will be checked and compressed for not full version.
                            int q = len > MAX_ORIGINAL_IMAGE_SIZE ? COMPRESSED_QUALITY : COMPRESSED_FULL_QUALITY;
                            // With the defaults, an 800 KB source gives 800 > 500 and quality 70,
                            // while a 400 KB source gives quality 100.
                            if (!newBitmap.compress(Bitmap.CompressFormat.JPEG, q, bos)) {
                                newBitmap.compress(Bitmap.CompressFormat.PNG, q, bos);
                            }
                            bos.close();
                            // The local Uri points at the new file only after the stream is
                            // closed.
                            content.setLocalUri(Uri.parse("file://" + temp + fileName));
                            if (!newBitmap.isRecycled()) {
                                newBitmap.recycle();
                            }
                        }
                    } else {
                        // A full image is copied unchanged, and the local Uri moves only when
                        // copyFile returns a file.
                        File fullF = FileUtils.copyFile(new File(path), mediaUri.toString() + IMAGE_LOCAL_PATH, fileName);
                        if (fullF != null) {
                            content.setLocalUri(Uri.parse("file://" + mediaUri.toString() + IMAGE_LOCAL_PATH + fileName));
                        }
                    }
                } catch (IOException e) {
                    KLog.i("ImageMessageHandler", "IOException  ", e);
                    KLog.i("ImageMessageHandler", "beforeEncodeMessage IOException");
                }
            }
        }
    }

    /**
     * Decodes only the header. BitmapFactory sets outWidth to -1 when it cannot decode the bytes,
     * so non-image or broken data returns false; null and empty arrays are rejected before
     * decoding.
     */
    private static boolean isImageFile(byte[] b) {
        if (b == null || b.length == 0) return false;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, b.length, options);
        return options.outWidth != -1;
    }
}
