/*
 * Checks that the start-up job downloads the welcome ad from a stub gateway into its cache file
 * and that a newly built welcome screen then shows that image. The job's work runs on a separate
 * thread while the test polls for it to end, then the welcome screen's image view must hold a 64
 * by 32 pixel bitmap.
 */
package com.iflytek.login.job;

import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.iflytek.base.SysCode;
import com.iflytek.login.WelcomeActivity;
import com.iflytek.login.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The start-up job fetches the gateway's welcome ad (B100000008) and the next welcome page shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageInfoJobTest {

    @Test
    public void theAdIsSavedAndShownOnTheWelcomePage() throws Exception {
        StubServer server = StubServer.start();
        try {
            // The portal address is a shared static, so pointing it at the stub redirects every
            // request the job makes.
            SysCode.PROTAL_IP = server.portalUrl();
            File ad = new File(ImageInfoJob.IMAGE_PATH_AD);
            // Deleting any earlier file first means the isFile check can only pass if this run of
            // the job wrote it; delete on a missing file just returns false.
            ad.delete();
            ImageInfoJob job = Robolectric.buildService(ImageInfoJob.class).create().get();
            // The system runs a job's work on a worker thread.
            Thread worker = new Thread(() -> job.onHandleWork(new Intent()));
            worker.start();
            // Polls until the worker thread has ended, so the file check sees the job's finished
            // work.
            waitUntil(() -> !worker.isAlive());
            assertTrue(ad.isFile());

            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ImageView shownView = welcome.findViewById(R.id.wel_img);
            BitmapDrawable shown = (BitmapDrawable) shownView.getDrawable();
            assertEquals(64, shown.getBitmap().getWidth());
            assertEquals(32, shown.getBitmap().getHeight());
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub server's port open.
            server.stop();
        }
    }
}
