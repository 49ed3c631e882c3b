/*
 * Turns a CoordinatorLayout child into a vertical sheet that rests at an expanded top, at a
 * collapsed top or, when hideable, below the parent. Its int states are 1 (dragging), 2
 * (settling), 3 (at expandedOffset), 4 (at collapsedOffset) and 5 (hidden at parentHeight).
 * onLayoutChild computes the offsets, places the sheet for the current state, creates the
 * ViewDragHelper and records the sheet and its nested scrolling children, so layout must come
 * before touch handling. Touches pass through onInterceptTouchEvent and onTouchEvent to the
 * helper, whose dragCallback clamps and settles the sheet. Nested scrolls move the sheet in
 * onNestedPreScroll and settle it in onStopNestedScroll.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.R;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BottomSheetBehavior_v27<V extends View> extends CoordinatorLayout.Behavior<V> {
    private boolean fitToContents;
    private boolean hideable;
    private boolean skipCollapsed;
    /**
     * Outermost nested-scrolling views inside the sheet; null until the first layout.
     */
    private List<View> nestedScrollingChildRef;
    /**
     * Starts at 4, so the first layout places the sheet at collapsedOffset.
     */
    private int state = 4;

    private int peekHeight;
    private ViewDragHelper viewDragHelper;
    /**
     * Top positions, in parent pixels, for states 4 and 3. After layout collapsedOffset is never
     * above expandedOffset.
     */
    private int collapsedOffset;
    private int expandedOffset;
    private float maximumVelocity;
    private VelocityTracker velocityTracker;

    /**
     * -1 means no pointer is down on a nested scrolling child.
     */
    private int activePointerId;
    private int initialY;
    private boolean touchingScrollingChild;
    /**
     * Set when the current gesture began outside both the sheet and its scrolling children; the
     * rest of that gesture is then passed through.
     */
    private boolean ignoreEvents;
    private WeakReference<V> viewRef;
    /**
     * Sign tells the direction of the last nested pre-scroll: positive moved the sheet up,
     * negative moved it down.
     */
    private int lastNestedScrollDy;
    /**
     * Loaded from resources on the first fit-to-contents layout; 0 means not loaded yet.
     */
    private int minPeekHeight;
    private boolean nestedScrolled;
    /**
     * Also the top used for the hidden state, which puts the sheet just below the parent.
     */
    private int parentHeight;
    /**
     * Callbacks through which viewDragHelper asks whether to capture the sheet, where it may move
     * and where it settles on release.
     */
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public final boolean tryCaptureView(View child, int pointerId) {
            // A drag is already in progress, so no second capture starts.
            if (state == 1) {
                return false;
            }
            if (touchingScrollingChild) {
                return false;
            }
            // When expanded, the pointer that went down on a scrolling child is refused if any
            // tracked child can still scroll toward its top, so that child gets the gesture.
            if (state == 3 && activePointerId == pointerId && nestedScrollingChildRef != null) {
                for (View scrollingChild : nestedScrollingChildRef) {
                    if (scrollingChild != null && ViewCompat.canScrollVertically(scrollingChild, -1)) {
                        return false;
                    }
                }
            }
            // Only the sheet itself can be captured; before the first layout viewRef is null and
            // nothing is.
            return viewRef != null && viewRef.get() == child;
        }
        @Override
        public final void onViewDragStateChanged(int state) {
            // ViewDragHelper drag state 1 is its dragging state, mirrored here as sheet state 1.
            if (state == 1) {
                BottomSheetBehavior_v27.this.setState(1);
            }
        }

        @Override
        public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            notifyStateChanged();
        }

        @Override
        public final void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Order decides the target: an upward fling always expands, then hiding is tried, then
            // a still release snaps to the nearer offset, and any other downward release
            // collapses. E.g. expandedOffset 100, collapsedOffset 400 and top 220 give 120 < 180,
            // so the sheet expands.
            int targetState;
            int top;
            int top1;
            if (yvel < 0.0f) {
                top = expandedOffset;
                targetState = 3;
            } else if (hideable && shouldHide(releasedChild, yvel)) {
                top = parentHeight;
                targetState = 5;
            } else if (yvel == 0.0f) {
                top = releasedChild.getTop();
                if (Math.abs(top - expandedOffset) < Math.abs(top - collapsedOffset)) {
                    top1 = expandedOffset;
                    targetState = 3;
                } else {
                    top1 = collapsedOffset;
                    targetState = 4;
                }
                top = top1;
            } else {
                top1 = collapsedOffset;
                targetState = 4;
                top = top1;
            }
            // A true result means motion remains, so state 2 is set and SettleRunnable drives the
            // frames. Otherwise the sheet is already at top and takes the target state at once.
            if (viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                BottomSheetBehavior_v27.this.setState(2);
                ViewCompat.postOnAnimation(releasedChild, BottomSheetBehavior_v27.this.new SettleRunnable(releasedChild, targetState));
            } else {
                BottomSheetBehavior_v27.this.setState(targetState);
            }
        }

        @Override
        public final int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between the expanded and the lowest allowed offset. E.g. with 100 and
            // 400, a requested 450 becomes 400 and 50 becomes 100.
            int min = expandedOffset;
            int max = hideable ? parentHeight : collapsedOffset;
            return top < min ? min : top > max ? max : top;
        }

        @Override
        public final int clampViewPositionHorizontal(View child, int left, int dx) {
            // Horizontal movement is locked to the current left edge.
            return child.getLeft();
        }

        @Override
        public final int getViewVerticalDragRange(View child) {
            // Same span the clamp in clampViewPositionVertical allows, e.g. 400 - 100 = 300.
            return (hideable ? parentHeight : collapsedOffset) - expandedOffset;
        }
    };

    /**
     * Leaves peekHeight 0 with fitToContents false until setPeekHeight is called.
     */
    BottomSheetBehavior_v27() {
    }

    BottomSheetBehavior_v27(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        final TypedValue value = a.peekValue(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
        // A raw -1 is passed through so setPeekHeight switches to fit-to-contents; otherwise the
        // size is read in pixels, with -1 when the attribute is absent.
        setPeekHeight((value != null && value.data == -1) ? value.data : a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, -1));
        boolean hideable = a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false);
        this.hideable = hideable;
        boolean skipCollapsed = a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false);
        this.skipCollapsed = skipCollapsed;
        a.recycle();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Caps the velocity computed in onStopNestedScroll.
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Clears the pointer and releases the tracker; the next event obtains a new one.
     */
    private void resetTouchTracking() {
        activePointerId = -1;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * -1 turns on fit-to-contents. Any other value is stored (at least 0) and collapsedOffset is
     * recomputed from the current parentHeight, which is 0 before the first layout. A change
     * triggers relayout only when the sheet is collapsed, since only then does its position depend
     * on the peek height.
     */
    private void setPeekHeight(int peekHeight) {
        boolean changed = true;
        if (peekHeight == -1) {
            if (!fitToContents) {
                this.fitToContents = true;
            } else {
                changed = false;
            }
        } else if (fitToContents || this.peekHeight != peekHeight) {
            this.fitToContents = false;
            this.peekHeight = Math.max(0, peekHeight);
            collapsedOffset = parentHeight - peekHeight;
        } else {
            changed = false;
        }
        if (changed && state == 4 && viewRef != null) {
            final View view = this.viewRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    /**
     * Matches by identity against the views collected at the last layout; false before the first
     * layout.
     */
    private boolean isNestedScrollingChildView(final View view) {
        if (nestedScrollingChildRef != null) {
            final Iterator<View> iterator = nestedScrollingChildRef.iterator();
            while (iterator.hasNext()) {
                final View next = iterator.next();
                if (next != null && next == view) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds each outermost view with nested scrolling enabled inside the sheet.
     */
    private void findScrollingChildren(final View view, final List<View> children) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            children.add(view);
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findScrollingChildren(group.getChildAt(i), children);
            }
        }
    }

    /**
     * skipCollapsed always hides, and a sheet above collapsedOffset never does. Otherwise the top
     * is projected 0.1 s ahead and hides when more than half a peek height below collapsedOffset.
     * E.g. top 420, yvel 1000, collapsedOffset 400 and peekHeight 200 give 120 / 200 = 0.6, so it
     * hides.
     */
    private boolean shouldHide(final View view, final float yvel) {
        if (skipCollapsed) {
            return true;
        }
        if (view.getTop() < collapsedOffset) {
            return false;
        }
        return Math.abs(view.getTop() + yvel * 0.1f - collapsedOffset) / peekHeight > 0.5f;
    }

    // No state listener is attached; only the sheet reference is read.
    private void notifyStateChanged() {
        this.viewRef.get();
    }

    /**
     * Stores the new state; an equal value returns early. viewRef is dereferenced, so this needs
     * onLayoutChild to have run first.
     */
    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        this.viewRef.get();
    }

    @Override
    public final void onRestoreInstanceState(final CoordinatorLayout coordinatorLayout, final V v, final Parcelable parcelable) {
        final SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(coordinatorLayout, v, savedState.getSuperState());
        // Dragging and settling states come back as 4, so the next layout places the sheet at
        // collapsedOffset instead of at a stale top.
        state = ((savedState.state == 1 || savedState.state == 2) ? 4 : savedState.state);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final V v, final View view, final int n, final int n2, final int[] array) {
        if (isNestedScrollingChildView(view)) {
            final int top = v.getTop();
            final int n3 = top - n2;
            if (n2 > 0) {
                // Upward scroll lifts the sheet until it reaches expandedOffset. E.g. top 300,
                // expandedOffset 100 and n2 250 give n3 50, so only 200 is consumed and the state
                // becomes 3.
                if (n3 >= expandedOffset) {
                    array[1] = n2;
                    ViewCompat.offsetTopAndBottom(v, -n2);
                    setState(1);
                } else {
                    array[1] = top - expandedOffset;
                    ViewCompat.offsetTopAndBottom(v, -array[1]);
                    setState(3);
                }
            } else if (n2 < 0 && !view.canScrollVertically(-1)) {
                if (n3 <= collapsedOffset || hideable) {
                    array[1] = n2;
                    ViewCompat.offsetTopAndBottom(v, -n2);
                    setState(1);
                } else {
                    array[1] = top - collapsedOffset;
                    ViewCompat.offsetTopAndBottom(v, -array[1]);
                    setState(4);
                }
            }
            v.getTop();
            notifyStateChanged();
            // Recorded for onStopNestedScroll, which picks the settle target when the nested scroll stops.
            lastNestedScrollDy = n2;
            nestedScrolled = true;
        }
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final V v, final View view, final View view2, final int n) {
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        // Accepts only vertical nested scrolls (bit 2 is the vertical axis flag).
        return (n & 0x2) != 0x0;
    }

    @Override
    public boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final V v, final View view, final float n, final float n2) {
        // Only flings from a nested child are considered. In state 3 the result falls to super.onNestedPreFling.
        return isNestedScrollingChildView(view) && (state != 3 || super.onNestedPreFling(coordinatorLayout, v, view, n, n2));
    }

    @Override
    public final boolean onLayoutChild(final CoordinatorLayout coordinatorLayout, final V v, final int n) {
        // Gives the sheet fitsSystemWindows when the parent has it.
        if (ViewCompat.getFitsSystemWindows(coordinatorLayout) && !ViewCompat.getFitsSystemWindows(v)) {
            ViewCompat.setFitsSystemWindows(v, true);
        }
        // The top before relayout is kept so that states 1 and 2 can restore it below.
        final int top = v.getTop();
        coordinatorLayout.onLayoutChild(v, n);
        this.parentHeight = coordinatorLayout.getHeight();
        int max;
        if (this.fitToContents) {
            if (this.minPeekHeight == 0) {
                this.minPeekHeight = coordinatorLayout.getResources().getDimensionPixelSize(pl.valmetro.dreamtelligence.R.dimen.design_bottom_sheet_peek_height_min);
            }
            // Auto peek height, e.g. parent 1920 high and 1080 wide gives 1920 - 607 = 1313,
            // raised to minPeekHeight if smaller.
            max = Math.max(this.minPeekHeight, parentHeight - coordinatorLayout.getWidth() * 9 / 16);
        } else {
            max = this.peekHeight;
        }
        // Puts the sheet's bottom at the parent's bottom; a sheet taller than the parent expands
        // with its top at 0.
        this.expandedOffset = Math.max(0, parentHeight - v.getHeight());
        // A sheet shorter than the peek height collapses at its expanded top.
        collapsedOffset = Math.max(parentHeight - max, expandedOffset);
        if (state == 3) {
            // The shift is relative to where the parent just laid out the sheet.
            ViewCompat.offsetTopAndBottom(v, expandedOffset);
        } else if (hideable && this.state == 5) {
            ViewCompat.offsetTopAndBottom(v, parentHeight);
        } else if (state == 4) {
            ViewCompat.offsetTopAndBottom(v, collapsedOffset);
        } else if (state == 1 || state == 2) {
            // Moves the sheet back to its top before layout, so a drag or settle in progress
            // continues without a jump.
            ViewCompat.offsetTopAndBottom(v, top - v.getTop());
        }
        // The helper is created once. viewRef and the nested scrolling children are refreshed on
        // every layout.
        if (viewDragHelper == null) {
            this.viewDragHelper = ViewDragHelper.create(coordinatorLayout, dragCallback);
        }
        this.viewRef = new WeakReference<>(v);
        this.nestedScrollingChildRef = new ArrayList<>();
        findScrollingChildren(v, nestedScrollingChildRef);
        return true;
    }

    @Override
    public boolean onTouchEvent(final CoordinatorLayout coordinatorLayout, final V v, final MotionEvent motionEvent) {
        if (!v.isShown()) {
            return false;
        }
        final int actionMasked = motionEvent.getActionMasked();
        // Action 0 is a down event; while a drag is active it is consumed without feeding the
        // helper.
        if (state == 1 && actionMasked == 0) {
            return true;
        }
        if (this.viewDragHelper != null) {
            viewDragHelper.processTouchEvent(motionEvent);
        }
        // Tracking is reset only after the helper has seen the down event.
        if (actionMasked == 0) {
            resetTouchTracking();
        }
        if (velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionEvent);
        // Capture happens once vertical travel from initialY exceeds the touch slop.
        if (actionMasked == 2 && !ignoreEvents && Math.abs(initialY - motionEvent.getY()) > viewDragHelper.getTouchSlop()) {
            this.viewDragHelper.captureChildView(v, motionEvent.getPointerId(motionEvent.getActionIndex()));
        }
        // Consumes the gesture unless it began outside the sheet.
        return !ignoreEvents;
    }

    @Override
    public final Parcelable onSaveInstanceState(final CoordinatorLayout coordinatorLayout, final V v) {
        // Only the state is saved; offsets are recomputed on layout.
        return new SavedState(super.onSaveInstanceState(coordinatorLayout, v), state);
    }

    @Override
    public boolean onInterceptTouchEvent(final CoordinatorLayout coordinatorLayout, final V v, final MotionEvent motionEvent) {
        if (!v.isShown()) {
            // A hidden sheet ignores the whole gesture.
            ignoreEvents = true;
            return false;
        }
        final int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            resetTouchTracking();
        }
        if (velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
        switch (actionMasked) {
            // On down, initialY is recorded for slop checks, and the pointer is marked when it
            // lands on a scrolling child.
            case 0: {
                final int n = (int) motionEvent.getX();
                this.initialY = (int) motionEvent.getY();
                if (nestedScrollingChildRef != null) {
                    final Iterator<View> iterator = nestedScrollingChildRef.iterator();
                    while (iterator.hasNext()) {
                        final View next = iterator.next();
                        if (next != null && coordinatorLayout.isPointInChildBounds(next, n, initialY)) {
                            this.activePointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                            this.touchingScrollingChild = true;
                        }
                    }
                }
                // The gesture is ignored only when it lands on neither a scrolling child nor the
                // sheet.
                this.ignoreEvents = (activePointerId == -1 && !coordinatorLayout.isPointInChildBounds((View)v, n, initialY));
                break;
            }
            case 1:
            // Up or cancel ends the gesture; an ignored gesture clears its flag here and is never
            // intercepted.
            case 3: {
                this.touchingScrollingChild = false;
                this.activePointerId = -1;
                if (ignoreEvents) {
                    this.ignoreEvents = false;
                    return false;
                }
                break;
            }
        }
        if (!ignoreEvents && this.viewDragHelper.shouldInterceptTouchEvent(motionEvent)) {
            return true;
        }
        // A move past the slop that is not over a scrolling child is intercepted, so onTouchEvent
        // can capture the sheet.
        if (actionMasked == 2 && !ignoreEvents && this.state != 1) {
            final int n2 = (int) motionEvent.getX();
            final int n3 = (int) motionEvent.getY();
            boolean overNestedChild;
            if (this.nestedScrollingChildRef != null) {
                final Iterator<View> iterator2 = this.nestedScrollingChildRef.iterator();
                while (true) {
                    overNestedChild = false;
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    final View next2 = iterator2.next();
                    if (next2 != null && coordinatorLayout.isPointInChildBounds(next2, n2, n3)) {
                        overNestedChild = true;
                        break;
                    }
                }
            }
            else {
                overNestedChild = false;
            }
            if (!overNestedChild && Math.abs(this.initialY - motionEvent.getY()) > this.viewDragHelper.getTouchSlop()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V v, View view) {
        int top = v.getTop();
        // A scroll that ended fully expanded needs no settle.
        if (top == this.expandedOffset) {
            setState(3);
            return;
        }
        // Settles only after a scroll by a tracked child that actually moved the sheet.
        if (isNestedScrollingChildView(view) && this.nestedScrolled) {
            int targetTop;
            int targetState;
            // An upward last scroll expands. Otherwise hiding is tried with the tracked velocity
            // in pixels per second, then a zero last scroll snaps to the nearer offset, and any
            // downward scroll collapses.
            if (this.lastNestedScrollDy > 0) {
                targetTop = this.expandedOffset;
                targetState = 3;
            } else {
                boolean hide = false;
                if (this.hideable) {
                    this.velocityTracker.computeCurrentVelocity(1000, this.maximumVelocity);
                    hide = shouldHide(v, this.velocityTracker.getYVelocity(this.activePointerId));
                }
                if (hide) {
                    targetTop = this.parentHeight;
                    targetState = 5;
                } else if (this.lastNestedScrollDy == 0
                        && Math.abs(v.getTop() - this.expandedOffset) < Math.abs(v.getTop() - this.collapsedOffset)) {
                    targetTop = this.expandedOffset;
                    targetState = 3;
                } else {
                    targetTop = this.collapsedOffset;
                    targetState = 4;
                }
            }
            if (this.viewDragHelper.smoothSlideViewTo(v, v.getLeft(), targetTop)) {
                setState(2);
                ViewCompat.postOnAnimation(v, new SettleRunnable(v, targetState));
            } else {
                setState(targetState);
            }
            // Cleared so a later stop without pre-scrolls does nothing.
            this.nestedScrolled = false;
        }
    }

    /**
     * Carries the parent's saved state plus the one int state; the parcel is read in the same
     * order it is written.
     */
    protected static final class SavedState extends AbsSavedState
    {
        public static final Parcelable.Creator<SavedState> CREATOR;
        final int state;

        SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            this.state = parcel.readInt();
        }

        SavedState(final Parcelable parcelable, final int state) {
            super(parcelable);
            this.state = state;
        }

        @Override
        public final void writeToParcel(final Parcel parcel, final int n) {
            super.writeToParcel(parcel, n);
            parcel.writeInt(this.state);
        }

        static {
            // As a ClassLoaderCreator it receives the class loader when one is supplied; the plain
            // form passes null.
            CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
                @Override
                public final SavedState createFromParcel(final Parcel parcel) {
                    return new SavedState(parcel, null);
                }

                @Override
                public final SavedState createFromParcel(final Parcel parcel, final ClassLoader classLoader) {
                    return new SavedState(parcel, classLoader);
                }

                @Override
                public final SavedState[] newArray(final int n) {
                    return new SavedState[n];
                }
            };
        }
    }

    /**
     * Reposts itself while viewDragHelper.continueSettling(true) returns true, then applies targetState once.
     */
    final class SettleRunnable implements Runnable {
        private final View settleView;
        private final int targetState;

        SettleRunnable(View settleView, int targetState) {
            this.settleView = settleView;
            this.targetState = targetState;
        }

        @Override
        public final void run() {
            // A missing helper ends the loop at once and applies targetState.
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(this.settleView, this);
            } else {
                setState(targetState);
            }
        }
    }
}
