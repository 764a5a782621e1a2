// Stand-in for the maker's core library (com.dzh.xbqcore): base fragment with binding and view model.
package com.dzh.xbqcore.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Type;

/**
 * onCreateView inflates getLayoutId(), binds it (VB's static bind), makes VM for this fragment,
 * then calls initView and initObservers.
 */
public abstract class BaseFragment<VB, VM extends BaseViewModel> extends Fragment {

    protected VB viewBinding;
    protected VM viewModel;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initObservers();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        Type[] args = BaseActivity.typeArguments(getClass(), BaseFragment.class);
        viewBinding = BaseActivity.bind(args[0], root);
        viewModel = new ViewModelProvider(this).get(BaseActivity.<VM>viewModelClass(args[1]));
        initView();
        initObservers();
        return root;
    }

    /** The host screen's progress dialog. */
    public void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).showProgressDialog();
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).hideProgressDialog();
        }
    }
}
