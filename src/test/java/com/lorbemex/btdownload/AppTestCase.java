package com.lorbemex.btdownload;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.ContextHolder;
import com.dzh.xbqcore.utils.UtilInitial;
import com.lorbemex.btdownload.db.AppDatabase;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.start.AppHost;
import com.lorbemex.btdownload.ui.activitys.MainActivity;
import com.lorbemex.btdownload.utils.LocalFileConfigUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.bt.BT;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test is a new process: Robolectric makes a new application, and this resets the statics
 * that the app and its stand-ins keep for a process's life. Then the host boots as the start does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    @Before
    public void newProcess() throws Exception {
        set(AppDatabase.class, null, "INSTANCE", null);
        set(DataRepository.class, null, "sInstance", null);
        set(MovieInterFactory.class, null, "context", null);
        set(MovieInterFactory.class, null, "movieInter", null);
        set(LocalFileConfigUtils.class, LocalFileConfigUtils.getInstance(), "map", null);
        set(ContextHolder.class, null, "context", null);
        set(UtilInitial.class, null, "started", false);
        set(EventBus.class, null, "defaultInstance", null);
        set(BT.class, null, "huidiao", null);
        ((Map<?, ?>) get(BT.class, "tasks")).clear();
        CacheUtils.setPaidForTest(false);
        AppHost.boot();
    }

    static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** First launch as a user: the agreement is accepted; the host follows to the main screen. */
    protected MainActivity acceptAndSignIn() {
        AppHost.launch();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        return (MainActivity) AppHost.follow();
    }

    protected static void click(View view) {
        view.performClick();
        AppHost.settle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Activity next() {
        return AppHost.follow();
    }

    protected static void waitEngine(long millis) throws InterruptedException {
        Thread.sleep(millis);
        AppHost.settle();
    }

    /** The row of a list, as laid out on the screen. */
    protected static View row(RecyclerView list, int position) {
        AppHost.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
