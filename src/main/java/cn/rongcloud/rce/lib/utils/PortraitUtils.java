package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws portraits: a member's default portrait (a coloured tile with the end of the name) and a
 * group's portrait (the tiles of up to nine members in a grid). Files are kept under the cache
 * folder "portrait".
 */
public class PortraitUtils {
    private static final String TAG = "PortraitUtils";
    private static final String DIR = "portrait";
    private static final int[] COLORS = {0xFF4E8FF0, 0xFF35C2A4, 0xFFF5A623, 0xFFE8615A, 0xFF8E6FE8, 0xFF5AB4E8};
    private static PortraitUtils instance;
    private final Context context;

    public interface CreatePortraitCallback {
        void onCreated(Bitmap bitmap, File file);

        void onError();
    }

    private PortraitUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PortraitUtils(context);
        }
    }

    public static PortraitUtils getInstance() {
        return instance;
    }

    private static File dir(String sub) {
        File dir = new File(instance.context.getCacheDir(), sub == null ? DIR : DIR + File.separator + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The group's portrait file drawn earlier, or null when there is none.
     */
    public static Uri getGroupPortraitUri(String groupId) {
        if (instance == null || TextUtils.isEmpty(groupId)) {
            return null;
        }
        File file = new File(dir(null), groupId + ".png");
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * The file a group's portrait is drawn to.
     */
    public static File getGroupPortraitFile(String groupId) {
        return new File(dir(null), groupId + ".png");
    }

    /**
     * A member's default portrait file, drawn when it does not exist yet.
     */
    File defaultPortrait(String name, String id) {
        File file = new File(dir("default"), Integer.toHexString((id + "|" + name).hashCode()) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            drawTile(new Canvas(bitmap), new Rect(0, 0, 120, 120), name, id);
            save(bitmap, file);
        }
        return file;
    }

    private static void drawTile(Canvas canvas, Rect rect, String name, String id) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String key = id != null ? id : String.valueOf(name);
        paint.setColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
        canvas.drawRect(rect, paint);
        String text = name == null ? "" : name.trim();
        if (text.length() > 2) {
            text = text.substring(text.length() - 2);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(rect.height() / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = rect.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, rect.centerX(), y, paint);
    }

    private static boolean save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            RceLog.w(TAG, "save failed: " + e);
            return false;
        }
    }

    /**
     * Draws the tiles of the first nine members in a grid of size pixels, saves it in the folder
     * named cacheFolderName and hands it to the callback.
     */
    public void assembleAvatar(String cacheFolderName, int size, CreatePortraitCallback callback, List<UserInfo> userInfos) {
        File file = new File(dir(cacheFolderName), "portrait.png");
        Bitmap bitmap = assemble(size, userInfos);
        if (bitmap != null && save(bitmap, file)) {
            callback.onCreated(bitmap, file);
        } else {
            callback.onError();
        }
    }

    /**
     * The grid portrait of these members (names and ids), or null for none.
     */
    Bitmap assemble(int size, List<UserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty() || size <= 0) {
            return null;
        }
        List<UserInfo> members = new ArrayList<>(userInfos.subList(0, Math.min(9, userInfos.size())));
        int columns = members.size() == 1 ? 1 : members.size() <= 4 ? 2 : 3;
        int cell = size / columns;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFDDDDDD);
        for (int i = 0; i < members.size(); i++) {
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            UserInfo member = members.get(i);
            drawTile(canvas, new Rect(left + 1, top + 1, left + cell - 1, top + cell - 1), member.getName(), member.getUserId());
        }
        return bitmap;
    }

    /**
     * Draws and saves a group's portrait from its members; null when it could not be made.
     */
    public Uri createGroupPortrait(String groupId, int size, List<UserInfo> userInfos) {
        Bitmap bitmap = assemble(size, userInfos);
        File file = getGroupPortraitFile(groupId);
        return bitmap != null && save(bitmap, file) ? Uri.fromFile(file) : null;
    }
}
