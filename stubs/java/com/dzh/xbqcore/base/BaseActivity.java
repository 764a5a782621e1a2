// Stand-in for the maker's core library (com.dzh.xbqcore): base activity with toolbar, binding and view model.
package com.dzh.xbqcore.base;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dzh.xbqcore.utils.ContextHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Content: a vertical LinearLayout with the base toolbar on top and the getLayoutId() view below.
 * VB is made by the binding class's static bind(View), VM by ViewModelProvider.
 */
public abstract class BaseActivity<VB, VM extends BaseViewModel> extends AppCompatActivity {

    protected VB viewBinding;
    protected VM viewModel;
    protected TextView toolbarTitleRight;

    private Toolbar baseToolbar;
    private Toolbar shownToolbar;
    private AlertDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initObservers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.set(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        baseToolbar = new Toolbar(this);
        baseToolbar.setBackgroundColor(primaryColor());
        baseToolbar.setTitleTextColor(Color.WHITE);
        toolbarTitleRight = new TextView(this);
        toolbarTitleRight.setTextColor(Color.WHITE);
        toolbarTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        toolbarTitleRight.setVisibility(View.GONE);
        Toolbar.LayoutParams rightParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        rightParams.rightMargin = dp(16);
        baseToolbar.addView(toolbarTitleRight, rightParams);
        root.addView(baseToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight()));

        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        super.setSupportActionBar(baseToolbar);
        shownToolbar = baseToolbar;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baseToolbar.setNavigationOnClickListener(v -> onBackPressed());
        Drawable nav = baseToolbar.getNavigationIcon();
        if (nav != null) {
            nav.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        Type[] args = typeArguments(getClass(), BaseActivity.class);
        viewBinding = bind(args[0], content);
        viewModel = new ViewModelProvider(this).get(BaseActivity.<VM>viewModelClass(args[1]));

        ARouter.getInstance().inject(this);
        initView();
        initObservers();
    }

    /**
     * A screen that passes its own toolbar shows only that one: the base toolbar is hidden.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        if (baseToolbar != null && toolbar != baseToolbar) {
            baseToolbar.setVisibility(View.GONE);
        }
        shownToolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    public void setToolbarTitleRight(String text) {
        toolbarTitleRight.setText(text);
        toolbarTitleRight.setVisibility(View.VISIBLE);
    }

    public void showFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void hiddenBack() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void dismissToolbar() {
        if (shownToolbar != null) {
            shownToolbar.setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (shownToolbar != null) {
            shownToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = createProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /** A plain non-cancelable dialog: a spinner and "加载中...". */
    static AlertDialog createProgressDialog(android.content.Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("加载中...");
        message.setPadding(pad, 0, 0, 0);
        layout.addView(message);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The type arguments that the first generic subclass of base gives (VB, VM). */
    static Type[] typeArguments(Class<?> cls, Class<?> base) {
        Class<?> c = cls;
        while (c != null && c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        if (c == null || !(c.getGenericSuperclass() instanceof ParameterizedType)) {
            throw new IllegalStateException(cls.getName() + " must extend " + base.getSimpleName() + "<VB, VM>");
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments();
    }

    /** Calls the binding class's static bind(View). */
    @SuppressWarnings("unchecked")
    static <T> T bind(Type bindingType, View root) {
        try {
            return (T) ((Class<?>) bindingType).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot bind " + bindingType, e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> Class<T> viewModelClass(Type type) {
        return (Class<T>) type;
    }

    private int primaryColor() {
        int attr = getResources().getIdentifier("colorPrimary", "attr", getPackageName());
        TypedValue value = new TypedValue();
        if (attr != 0 && getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF263238;
    }

    private int actionBarHeight() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return dp(56);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
