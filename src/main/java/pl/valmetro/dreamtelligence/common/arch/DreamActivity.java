/*
 * Base activity that sets the subclass's layout, tells the subclass's presenter the view exists,
 * then lets the subclass wire up its views. On destroy it clears the presenter's disposables
 * before the platform teardown. findView keeps each lookup result in a map that is created on
 * first use.
 */
package pl.valmetro.dreamtelligence.common.arch;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.base.AnalyticsActivity;

public abstract class DreamActivity extends AnalyticsActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks views up in it;
        // getLifecycleHandler().onViewCreated() also runs before initViews.
        setContentView(getLayoutResId());
        getLifecycleHandler().onViewCreated();
        initViews();
    }

    public abstract int getLayoutResId();

    @NotNull
    public abstract BasePresenter getLifecycleHandler();

    public abstract void initViews();

    @Override
    public void onDestroy() {
        getLifecycleHandler().clearDisposables();
        super.onDestroy();
    }

    // Caches findViewById lookups by view id.
    private HashMap viewCache;

    @Override
    public View findView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
