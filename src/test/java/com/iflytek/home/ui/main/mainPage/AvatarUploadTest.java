/*
 * After a login against the stub server, MethodCode.UPDATEUSERIMAGE is pointed at the stub's
 * upload URL so the profile screen's upload reaches it. A TResult holding a small temp file is
 * passed to takeSuccess, as the photo library does after a shot. The test then idles the main
 * looper until the app's own toast reads "上传成功".
 */
package com.iflytek.home.ui.main.mainPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.login.R;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A picture taken on the profile screen is uploaded as the user's avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void takenPictureIsUploadedAsTheAvatar() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        MethodCode.UPDATEUSERIMAGE = server.uploadUrl();
        ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        File picture = File.createTempFile("avatar", ".jpg");
        // A few bytes are enough; the test checks the upload's reply, not the picture.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        TImage image = new TImage(picture.getPath());
        // Both the original and compressed paths point at the same file, so whichever the activity
        // reads exists.
        image.setCompressPath(picture.getPath());
        ArrayList<TImage> images = new ArrayList<>();
        images.add(image);
        profile.takeSuccess(new TResult(images));
        // Up to 500 rounds of 10 ms, about 5 s; each round runs the posted main-looper work so the
        // upload's toast can appear.
        for (int i = 0; i < 500 && !"上传成功".equals(toast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("上传成功", toast());
    }

    /** The text of the app's toast, which it shows in its own layout. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
