/*
 * Fragment counterpart of the base activity. onCreateView inflates the subclass layout, notifies
 * the presenter, runs initViews, and returns the root. onUserVisible is reached from one of two
 * paths: setUserVisibleHint once a context exists, or onCreateView when the hint was already true.
 * The view cache is cleared when the view is destroyed, and the presenter's disposables are
 * cleared when the fragment is destroyed.
 */
package pl.valmetro.dreamtelligence.common.arch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public abstract class DreamFragment extends Fragment {


    @NotNull
    public View rootView;

    private HashMap viewCache;

    @NotNull
    public final View getRootView() {
        View view = this.rootView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        getLifecycleHandler().onViewCreated();
        initViews();
        // A page made visible before it was attached shows its actions now.
        if (getUserVisibleHint()) {
            onUserVisible();
        }

        return rootView;
    }

    public abstract int getLayoutResId();

    @NotNull
    public abstract BasePresenter getLifecycleHandler();


    public abstract void initViews();

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroy() {
        getLifecycleHandler().clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached; onCreateView then calls onUserVisible.
        if (isVisibleToUser && getContext() != null) {
            onUserVisible();
        }
    }


    /**
     * No-op by default; subclasses override it to react when the page becomes visible.
     */
    public void onUserVisible() {
        //override if needed
    }
}
