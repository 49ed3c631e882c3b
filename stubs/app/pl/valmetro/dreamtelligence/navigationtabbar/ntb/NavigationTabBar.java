// Stand-in for the bottom tab bar the code names (navigationtabbar.ntb.NavigationTabBar, not served): a horizontal row of icon+title tabs bound to a ViewPager, with hide/show and a hide-on-scroll CoordinatorLayout behavior.
package pl.valmetro.dreamtelligence.navigationtabbar.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends LinearLayout {
    private final List<Model> models = new ArrayList<>();
    private ViewPager viewPager;
    private int selectedIndex;
    private boolean barHidden;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** One tab per model, in list order: tab i jumps to page i of the bound pager. */
    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        removeAllViews();
        for (int i = 0; i < this.models.size(); i++) {
            addView(createTab(this.models.get(i), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateSelection();
    }

    private View createTab(Model model, final int index) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, dp(4), 0, dp(4));

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(model.icon);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LayoutParams(dp(28), dp(28)));

        TextView title = new TextView(getContext());
        title.setText(model.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setModelIndex(index);
            }
        });
        return tab;
    }

    public void setModelIndex(int index) {
        selectedIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean active = i == selectedIndex;
            tab.setAlpha(active ? 1f : 0.6f);
            tab.setBackgroundColor(active ? models.get(i).color : Color.TRANSPARENT);
        }
    }

    /** Tabs select the pager's pages, and the selected tab follows the pager. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                updateSelection();
            }
        });
        selectedIndex = pager.getCurrentItem();
        updateSelection();
    }

    /** Slides the bar down out of view. */
    public void hide() {
        barHidden = true;
        // Before the first layout there is no height yet: onSizeChanged moves the bar out then.
        if (getHeight() > 0) {
            animate().translationY(getHeight()).setDuration(200).start();
        }
    }

    /** Slides the bar back into view. */
    public void show() {
        barHidden = false;
        animate().translationY(0f).setDuration(200).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A hide() before the first layout had no height to slide by.
        if (barHidden) {
            animate().cancel();
            setTranslationY(h);
        }
    }

    /** The bar must be a direct child of a CoordinatorLayout: scrolling content down hides it, up shows it. */
    public void setBehaviorEnabled(boolean enabled) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
        params.setBehavior(enabled ? new ScrollBehavior() : null);
        requestLayout();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    static final class ScrollBehavior extends CoordinatorLayout.Behavior<NavigationTabBar> {
        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, NavigationTabBar child, View directTargetChild, View target, int axes, int type) {
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, NavigationTabBar child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            if (dyConsumed > 0) {
                child.hide();
            } else if (dyConsumed < 0) {
                child.show();
            }
        }
    }

    public static class Model {
        final Drawable icon;
        final int color;
        final String title;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title = "";

            /** color: background of the tab while it is selected. */
            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
