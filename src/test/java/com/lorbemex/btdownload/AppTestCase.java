package com.lorbemex.btdownload;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.base.AppExecutors;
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
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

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

    /** As a user: the search tab's button, the key typed in its dialog, 搜索; returns the next screen. */
    protected static Activity search(MainActivity main, String key) {
        click(main.findViewById(R.id.fab_search));
        ((EditText) dialog().findViewById(R.id.editText)).setText(key);
        click(dialog().findViewById(android.R.id.button1));
        return next();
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

    /** Runs c on the app's database thread (Room refuses the main thread) and returns its result. */
    protected static <T> T db(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        AppExecutors.runDbIO(f);
        return f.get();
    }

    protected static DataRepository repo() {
        return BasicApp.getIntance().getDataRepository();
    }

    /** The row of a list, as laid out on the screen. */
    protected static View row(RecyclerView list, int position) {
        AppHost.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
