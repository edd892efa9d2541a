package com.iflytek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.base.MethodCode;
import com.iflytek.base.SysCode;
import com.iflytek.idata.CacheFiles;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.R;
import com.iflytek.login.SplashActivity;
import com.iflytek.login.WelcomeActivity;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric (README "Start"): the Application and the launcher from the
 * manifest, the welcome countdown, then each screen the app opens; prints each screen's texts and
 * writes it to target/start-N-Name.png. With -Dlogin=account:password it logs in and follows the
 * login chain to the main screen. Not a test: surefire's default includes skip it. The servers'
 * stand-in (stubserver) runs beside it on the port the build reserved, where the app's start-up
 * settings point (iflyapp.appServer), and the other settings are pointed at it here. It starts
 * before Robolectric builds the Application, whose onCreate asks it for idata's config.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static StubServer server;

    /** Starts the servers' stand-in (in the sandbox's classes, as the test's) before the Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> start) throws InitializationError {
            super(start);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method start) throws Throwable {
            start.getDeclaringClass().getMethod("serve").invoke(null);
            super.beforeTest(sandbox, method, start);
        }
    }

    public static void serve() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void start() throws Exception {
        SysCode.PROTAL_IP = server.portalUrl();
        SignApiFactory.SIGN_IP = server.signUrl();
        MethodCode.UPDATEUSERIMAGE = server.uploadUrl();
        MethodCode.REPAIRUPLOAD_URL = server.repairUploadUrl();
        SysCode.FILE_UPLOAD_URL = server.businessUploadUrl();
        SysCode.KEYTASK_FILE_UPLOAD_URL = server.keytaskUploadUrl();
        SysCode.UPLOADGPS = server.baseUrl() + "web-gps/gpsDateCtl/uploadGPS";
        com.iflytek.bill.BillCardPresenter.WEBOCR_URL = server.ocrUrl();
        System.out.println("Servers: " + server.baseUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.iflytek.iflyapp", WelcomeActivity.class.getName());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        for (int screen = 1; activity != null && screen <= 8; screen++) {
            show(screen, activity);
            if (activity instanceof LoginActivity && System.getProperty("login") != null) {
                logIn(activity, System.getProperty("login"));
            } else if (activity instanceof SplashActivity) {
                System.out.println("  click: " + ((TextView) activity.findViewById(R.id.splash_start)).getText());
                activity.findViewById(R.id.splash_start).performClick();
            }
            Intent next = nextStarted();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getClassName()
                    + (activity.isFinishing() ? " (" + activity.getClass().getSimpleName() + " finished)" : ""));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        if (activity != null && System.getProperty("login") != null) {
            for (UserInfo user : Realm.getDefaultInstance().where(UserInfo.class).findAll()) {
                System.out.println("  stored user: " + user.getUserAccount() + " " + user.getUserName()
                        + " " + user.getUserDept() + ", token " + (user.getToken() == null ? "none" : "set"));
            }
            System.out.println("  idata config: " + CacheFiles.getSystemConfigPrefs(activity).getAll());
        }
    }

    /**
     * Runs the main looper task by task, the clock going on while it is idle (the welcome countdown,
     * the loading screen's pause), until the app starts an activity; answers the overlay question
     * with its negative button. Null when none starts within ten seconds.
     */
    private static Intent nextStarted() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Dialog answered = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog != answered) {
                answered = dialog;
                Button close = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                System.out.println("  dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText() + " -> " + close.getText());
                close.performClick();
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(2);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        }
        return null;
    }

    /** -Dlogin=account:password types them on the login screen and taps the login button. */
    private static void logIn(Activity login, String accountAndPassword) {
        String[] parts = accountAndPassword.split(":", 2);
        ((EditText) login.findViewById(R.id.editUser)).setText(parts[0]);
        ((EditText) login.findViewById(R.id.editPassword)).setText(parts.length > 1 ? parts[1] : "");
        System.out.println("  login as " + parts[0]);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", "start-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getAbsolutePath());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "field" : view instanceof android.widget.Button ? "button" : "text";
            String hint = text.getHint() == null ? "" : " (hint: " + text.getHint() + ")";
            System.out.println(indent + kind + ": " + text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
