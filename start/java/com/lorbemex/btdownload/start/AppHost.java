package com.lorbemex.btdownload.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dzh.xbqcore.base.AppExecutors;
import com.lorbemex.btmovieiter.stub.PluginServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The system's part when the app runs under Robolectric: a device id, granted storage
 * permissions, the plug-in server on loopback, and launching what the app asks to start. It never
 * plays the user's part.
 */
public final class AppHost {

    public static final File SCREENS = new File("target/screens");
    private static int shots;
    /** Started services, one instance per class, held for the process's life as the system holds them. */
    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static int startIds;

    private AppHost() {
    }

    public static Application boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps its context in statics for the whole JVM: bind it to this application.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7046");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PluginServer.start();
        SERVICES.clear();
        return app;
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the service on its first start; each start goes to that instance's onStartCommand. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            T service = (T) SERVICES.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<T>) Class.forName(name), intent).create().get();
                SERVICES.put(name, service);
            }
            service.onStartCommand(intent, 0, ++startIds);
            settle();
            return service;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the services that the app asked for, then the next activity it asked for; returns
     * that activity, or null when none was asked for.
     */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        intent = shadowOf(app).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Lets the database thread and the main looper run until both are idle. */
    public static void settle() {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AppExecutors.runDbIO(done::countDown);
            try {
                done.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the activity's window, and a dialog shown over it, into target/screens/NN-name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        settle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return file;
    }
}
