/*
 * Runs the main screen: initViews installs a crash handler, reports any crash stored by an earlier
 * run, and wires a four-page ViewPager to the bottom navigation bar. TabPagerAdapter builds the
 * page fragments, and PageChangeListener records the selected page and reshows the bar. Granting
 * request code 1 marks the weather page for recreation and refreshes the adapter. performAction
 * fills or clears the floating menu list held by MainNaviViews for the current page, and the
 * version callbacks show update or quit dialogs. All these paths look views up through one
 * per-activity cache.
 */
package pl.valmetro.dreamtelligence.main_navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.base.AnalyticsActivity;
import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.common.arch.DreamActivity;
import pl.valmetro.dreamtelligence.data.local.VersionPreferences;
import pl.valmetro.dreamtelligence.data.repository.VersionRepository;
import pl.valmetro.dreamtelligence.mailing.CancelListener;
import pl.valmetro.dreamtelligence.mailing.DismissClickListener;
import pl.valmetro.dreamtelligence.mailing.ExceptionReporter;
import pl.valmetro.dreamtelligence.mailing.ReportClickListener;
import pl.valmetro.dreamtelligence.main.AlarmListFragment;
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownFragment;
import pl.valmetro.dreamtelligence.main_navi.timer.stopwatch.StopwatchFragment;
import pl.valmetro.dreamtelligence.main_navi.weather.TodayWeatherFragment;
import pl.valmetro.dreamtelligence.tutorial.TutorialManager;
import pl.valmetro.dreamtelligence.views.SimpleDialog;

/**
 * Main screen hosting the alarm, weather, stopwatch and countdown pages in a {@link ViewPager}
 * driven by the bottom navigation bar.
 *
 * @see AlarmListFragment AlarmListFragment
 * @see TodayWeatherFragment TodayWeatherFragment
 * @see StopwatchFragment StopwatchFragment
 * @see CountdownFragment CountdownFragment
 * @see MainNaviViews MainNaviViews
 */
public final class MainActivity2 extends DreamActivity implements MainNaviContract.MainNaviView {
    public static final Companion Companion = new Companion();
    private static final boolean DEBUG = false;

    private final int layoutResId = R.layout.activity_main;

    /**
     * Gets this activity as its view plus a version checker built from VersionRepository.INSTANCE
     * and preferences on this activity; the base class receives it through getLifecycleHandler.
     */
    private final MainNaviPresenter presenter = new MainNaviPresenter(this,
                new VersionChecker(VersionRepository.INSTANCE,
                        new VersionPreferences(this)));

    /**
     * Null until the end of initViews, so refreshLayout and performAction do nothing before the
     * views exist.
     */
    public MainNaviViews viewHelper;
    @NotNull private String screenName = "Main";
    // number of pages in the pager
    private final int pageCount = 4;
    /**
     * Index of the selected page, written by PageChangeListener through setCurrentPage; 0 until
     * the first selection event.
     */
    public int currentPage;

    // ensures exception reporter is only instantiated when accessed
    private final Lazy lazyPresenter = LazyKt.lazy(new Function0<ExceptionReporter>() {
        @Override
        public ExceptionReporter invoke() {
            return new ExceptionReporter(MainActivity2.this);
        }
    });
    public boolean isReady;
    // pages whose fragments are recreated when the pager adapter is refreshed
    @NotNull public final List<Integer> permissionRequests = new ArrayList<>();
    private static boolean enabled;
    /**
     * Maps view id to view for findView; a null result is stored but reads back as a miss, so it
     * is looked up again next time.
     */
    private HashMap viewCache;

    @Override
    @NotNull public final String getScreenName() {
        return this.screenName;
    }

    @Override
    public final int getLayoutResId() {
        return this.layoutResId;
    }

    @Override
    @NotNull public final BasePresenter getLifecycleHandler() {
        return this.presenter;
    }

    @Override
    public final void initViews() {
        TutorialManager.getInstance().showWelcome(this);

        // Read before replacing so the new handler can pass crashes on to it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A recreated activity replaces its predecessor's handler instead of wrapping it.
        if (handler instanceof CrashHandler) {
            handler = ((CrashHandler) handler).defaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, handler));

        // First access creates the reporter; CrashHandler later reaches this same instance through
        // getPresenter.
        ExceptionReporter presenter = getLazyPresenter();
        String error = presenter.getErrStorage().getError();
        // A non-empty stored error is a crash text saved by CrashHandler on an earlier run; null
        // or empty means nothing to report.
        if (!(error == null || error.length() == 0)) {
            Context context = presenter.activity;
            String title = presenter.activity.getString(R.string.app_error);
            String message = presenter.activity.getString(R.string.error_dialog_message);
            final SimpleDialog dialog = new SimpleDialog(context, title, message);
            dialog.setOkText(presenter.activity.getString(R.string.dont_send));
            dialog.setOkListener(new DismissClickListener(dialog));
            // The dialog is not cancelable, so the user has to choose between not sending and
            // sending mail.
            dialog.setAdditionalButton("Send mail", new ReportClickListener(presenter, dialog));
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new CancelListener(presenter));
            dialog.show();

            // The analytics event is sent only when the reporter's activity is an
            // AnalyticsActivity; otherwise the reference becomes null and the step is skipped.
            AppCompatActivity activity = presenter.activity;
            if (!(activity instanceof AnalyticsActivity)) {
                activity = null;
            }

            AnalyticsActivity trackerActivity = (AnalyticsActivity) activity;
            if (trackerActivity != null) {
                String storedError = presenter.getErrStorage().getError();
                trackerActivity.sendEvent("Exception", storedError);
            }
        }

        // The adapter is set before the bar is bound to the pager below; the view cache hands both
        // steps the same pager instance.
        ViewPager pager = (ViewPager) this.findView(R.id.viewPager);
        if (pager != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            pager.setAdapter(new MainActivity2.TabPagerAdapter(fragmentManager));
            pager.addOnPageChangeListener(new PageChangeListener(this));
        }

        DreamNavigationBar bar = (DreamNavigationBar) this.findView(R.id.bottom_navigation);
        if (bar != null) {
            Context barContext = bar.getContext();
            // Tab models are built from the bar's own context and set before the bar is bound to
            // the pager.
            bar.setModels(MainNaviTabs.createTabs(barContext));
            bar.setBehaviorEnabled(true);
            bar.setViewPager((ViewPager) this.findView(R.id.viewPager));
        }

        CoordinatorLayout coordinator = (CoordinatorLayout) this.findView(R.id.mainCoordinator);
        // Created last; from here on refreshLayout and performAction stop returning early.
        this.viewHelper = new MainNaviViews(coordinator);
    }

    @Override
    public final void onVersionCorrect() {
        Log.d("onVersion", "Correct");
    }

    @Override
    public final void onNewVersionAvailable() {
//      Dialog that informs user about a new version on Google Play Store
        final SimpleDialog dialog = new SimpleDialog(this, this.getString(R.string.new_version_title),
                this.getString(R.string.new_version_message));
        dialog.setOkText(this.getString(R.string.no_later));
        // Cancelable dialog whose yes button opens the store through openStore.
        dialog.setYesButton(new StoreClickListener(this));
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public final void onWrongVersion() {
//      Dialog for a wrong app version that lets the user update or quit.
        final SimpleDialog dialog = new SimpleDialog(this, this.getString(R.string.wrong_version_title),
                this.getString(R.string.wrong_version_message));
        dialog.setOkText(this.getString(R.string.quit));
        // Not cancelable, so the user must pick: quit dismisses the dialog and finishes this
        // activity, update opens the store.
        dialog.setOkListener(new QuitClickListener(this, dialog));
        dialog.setAdditionalButton(this.getString(R.string.update),
                new UpdateClickListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        // Only request code 1 is handled; an empty result array or a first result that is not
        // granted counts as denial.
        if(requestCode == 1) {
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permission", "Granted");
                // Page 1 (weather) is marked so getItemPosition returns POSITION_NONE for it and
                // the pager builds a fresh fragment on the refresh below.
                this.permissionRequests.add(1);

                ViewPager pager = (ViewPager) findView(R.id.viewPager);
                PagerAdapter adapter = pager.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    public final void performAction(int page, @NotNull Function2<? super FabMenuItem, ? super Integer, Unit> onClick) {
        ViewPager pager = (ViewPager)findView(R.id.viewPager);
        // Acts only for the page being shown; for example page 2 while the pager shows page 0
        // returns at once.
        if(pager == null || page != pager.getCurrentItem()) {
            return;
        }

        MainNaviViews views = this.viewHelper;
        if (views == null) {
            return;
        }
        // Page 0 shows the list with ActionAdapter's default buttons, page 1 defers to
        // updateNavigation, and pages 2 and 3 clear any FabMenuAdapter already in the list.
        switch(page) {
            case 0:
                RecyclerView naviList = views.naviList;
                if(naviList != null) {
                    naviList.setVisibility(View.VISIBLE);
                    ActionAdapter adapter = new ActionAdapter(onClick);
                    naviList.setAdapter(adapter);
                }

                return;
            case 1:
                views.updateNavigation();
                break;
            default:
                RecyclerView list = views.naviList;
                RecyclerView.Adapter staticFabMenu = null;
                if (list != null) {
                    staticFabMenu = list.getAdapter();
                }

                // The list's adapter is used only if it is a FabMenuAdapter; otherwise, or with no
                // list, nothing is cleared.
                FabMenuAdapter adapter1 = (FabMenuAdapter) (staticFabMenu instanceof FabMenuAdapter ?
                        staticFabMenu : null);

                if (adapter1 != null) {
                    adapter1.clearItems();
                    return;
                }
        }
    }

    /**
     * Returns Unit.INSTANCE when the bar was shown and null when the views are not set up yet.
     */
    @Nullable
    public final Unit refreshLayout() {
        MainNaviViews views = this.viewHelper;
        if (views != null) {
            ((DreamNavigationBar) findView(R.id.bottom_navigation)).show();
            return Unit.INSTANCE;
        }
        return null;
    }

    private final ExceptionReporter getLazyPresenter() {
        return (ExceptionReporter) this.lazyPresenter.getValue();
    }

    /**
     * Static accessors through which PageChangeListener, CrashHandler and the click listeners
     * reach this activity's state.
     */
    public static final int getPageCount(MainActivity2 activity) {
        return activity.pageCount;
    }

    public static final void setCurrentPage(MainActivity2 activity, int page) {
        activity.currentPage = page;
    }

    /**
     * Runs the page-0 action, which takes effect only while page 0 is current.
     */
    public static void performDefaultAction(MainActivity2 activity, Function2<? super FabMenuItem, ? super Integer, Unit> onClick) {
        activity.performAction(0, onClick);
    }

    /**
     * Static, so the flag is shared by every instance of this activity.
     */
    public static final void setEnabled(boolean enabled) {
        MainActivity2.enabled = enabled;
    }

    public static final int getCurrentPage(MainActivity2 activity) {
        return activity.currentPage;
    }

    public static final ExceptionReporter getPresenter(MainActivity2 activity) {
        return activity.getLazyPresenter();
    }

    // opens the app's page in the Play Store
    public static final void openStore(MainActivity2 activity) {
        // Both StoreClickListener and UpdateClickListener end here, with an ACTION_VIEW intent for
        // the store page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.alarmclock"));
        activity.startActivity(intent);
    }

    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final View findView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View)this.viewCache.get(Integer.valueOf(id));
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), v);
        }

        return v;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Pager adapter providing the page fragments; pages listed in
     * {@link #permissionRequests} are recreated when the adapter is refreshed.
     *
     * @see #getItem(int) getItem
     * @see #getItemPosition(Object) getItemPosition
     */
    public final class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public TabPagerAdapter(@NotNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NotNull
        public final Fragment getItem(int position) {
            // Index 0 gives alarms, 1 weather, 2 stopwatch; 3 and any other index give countdown.
            // Each call builds a new fragment.
            Fragment fragment;
            switch(position) {
                case 0:
                    fragment = new AlarmListFragment();
                    break;
                case 1:
                    fragment = new TodayWeatherFragment();
                    break;
                case 2:
                    fragment = new StopwatchFragment();
                    break;
                default:
                    fragment = new CountdownFragment();
            }

            return fragment;
        }

        @Override
        public final int getCount() {
            return MainActivity2.this.pageCount;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Titles follow the same index order as getItem, with Countdown as the fallback.
            String title;
            switch(position) {
                case 0:
                    title = "Alarms";
                    break;
                case 1:
                    title = "Weather";
                    break;
                case 2:
                    title = "Stopwatch";
                    break;
                default:
                    title = "Countdown";
            }

            return title;
        }

        @Override
        public final int getItemPosition(@NotNull Object fragment) {
            List<Integer> pages = MainActivity2.this.permissionRequests;
            // Maps a fragment back to its page by type; anything not matched earlier counts as 3.
            int pos = fragment instanceof AlarmListFragment ?
                    0 :
                    (fragment instanceof TodayWeatherFragment ?
                            1 : (fragment instanceof StopwatchFragment ?
                                    2 : 3));
            // Example: with permissionRequests = [1], a TodayWeatherFragment gets POSITION_NONE
            // and is rebuilt on notifyDataSetChanged, while pages 0, 2 and 3 stay.
            return pages.contains(pos) ? PagerAdapter.POSITION_NONE : PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
