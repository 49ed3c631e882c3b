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
        // getLifecycleHandler().onCleared() also runs before initViews.
        setContentView(getTracker());
        getLifecycleHandler().onCleared();
        initViews();
    }

    public abstract int getTracker();

    @NotNull
    public abstract BasePresenter getLifecycleHandler();

    public abstract void initViews();

    @Override
    public void onDestroy() {
        // Disposables are cleared before super.onDestroy, while the activity is still intact.
        getLifecycleHandler().clearDisposables();
        super.onDestroy();
    }

    // Caches findViewById lookups by view id.
    private HashMap viewCache8;

    @Override
    public View findView(int viewId) {
        if (this.viewCache8 == null) {
            this.viewCache8 = new HashMap();
        }

        // A null lookup is stored, but it reads back as a miss, so missing ids are searched again
        // on every call.
        View view = (View) this.viewCache8.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache8.put(viewId, view);
        }

        return view;
    }
}
