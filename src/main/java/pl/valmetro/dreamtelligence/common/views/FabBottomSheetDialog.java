/*
 * Abstract bottom-sheet dialog that wraps subclass content in a shared frame holding a hide
 * button. onCreate applies the dialog theme. onCreateView inflates the frame, keeps the button in
 * hideFab, and inflates the subclass layout into contentView. It then adds that content to the
 * frame's container and finally calls initViews, so subclasses can rely on both fields being set.
 */
package pl.valmetro.dreamtelligence.common.views;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import pl.valmetro.dreamtelligence.R;

public abstract class FabBottomSheetDialog extends BottomSheetDialogFragment {


    @NotNull
    public View contentView;

    @NotNull
    public FloatingActionButton hideFab;


    @NotNull
    public final View getContentView() {
        View view = this.contentView;
        if (this.contentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }

        return view;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, hence onCreate.
        setStyle(STYLE_NORMAL, R.style.WEventDialogTheme);
    }

    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The superclass result is ignored; the frame built below is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the layout_ attributes on the frame's root element are not applied.
        View rootView = inflater.inflate(R.layout.fab_bottom_sheet, null);
        View child = rootView.findViewById(R.id.hideFab);
        Intrinsics.checkExpressionValueIsNotNull(child, "rootView.hideFab");
        this.hideFab = (FloatingActionButton) child;
        // rootView is passed only so the content's layout_ attributes are read; attach is false,
        // and the view is added to bottom_sheet_container further down.
        child = inflater.inflate(this.getLayoutResId(), (ViewGroup) rootView, false);
        Intrinsics.checkExpressionValueIsNotNull(child, "inflater.inflate(content…View as ViewGroup, false)");
        this.contentView = child;
        // The container must be a FrameLayout in fab_bottom_sheet, or this cast fails.
        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.bottom_sheet_container);
        child = this.contentView;
        if (this.contentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
        }

        layout.addView(child);
        // Runs last, after both fields are set and the content is in the view tree.
        this.initViews();
        return rootView;
    }

    public abstract void initViews();

    public abstract int getLayoutResId();

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
