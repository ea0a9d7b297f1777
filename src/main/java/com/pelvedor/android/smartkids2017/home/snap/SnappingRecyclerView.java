/*
 * Extends RecyclerView so that one child comes to rest centered along the chosen axis. Layout,
 * scroll and touch callbacks all lead to scrollToView, which smooth-scrolls by the gap between a
 * child's center and this view's center, while updateViews scales and tilts each child by its
 * distance from that center. The flags _userScrolling, _scrolling and _scrollState track the drag,
 * settle and idle phases and are shared by the scroll listener and dispatchTouchEvent. The
 * callback and firstPosition given to enableViewScaling are read when the first stable layout
 * posts the delayed initial snap.
 */
package com.pelvedor.android.smartkids2017.home.snap;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvedor.android.smartkids2017.home.interfaces.IFinishScrollRecyclerView;
import com.pelvedor.android.smartkids2017.home.interfaces.IFirstClickItemCenter;
import com.pelvedor.android.smartkids2017.home.view.CustomLayoutManager;

/**
 * SnappingRecyclerView is an extension to Android's RecyclerView adding support for horizontally and vertically snapping
 * It also supports adding the following to the snapping views
 * scaling, rotation, and snap listeners
 */

public class SnappingRecyclerView extends RecyclerView implements ViewTreeObserver.OnPreDrawListener{

    /**
     * Called from notifyListener only when the centered adapter position differs from the previous
     * one.
     */
    private OnViewSelectedListener _listener;

    /**
     * Set true on the first child attach while idle, and nothing in this class resets it, so the
     * centering in onChildAttachedToWindow runs once; getScrolling reports this flag, not
     * _scrolling.
     */
    private boolean scrolling;

    /**
     * The values 0 and 1 equal RecyclerView.HORIZONTAL and VERTICAL and are passed to
     * CustomLayoutManager as its orientation.
     */
    public enum Orientation
    {
        HORIZONTAL(0),
        VERTICAL(1);

        int value;
        Orientation(int value)
        {
            this.value = value;
        }

        public int intValue()
        {
            return this.value;
        }
    }

    public interface OnViewSelectedListener
    {
        void onSelected(View view, int position);
    }

    /**
     * Measures size, position and center along the active axis only; center halves the size with
     * integer division, so a 361 px child at x=0 has center 180.
     */
    private static class ChildViewMetrics
    {
        public ChildViewMetrics(Orientation orientation)
        {
            this._orientation = orientation;
        }

        public int size(View view)
        {
            if (this._orientation == Orientation.VERTICAL)
                return view.getHeight();
            else
                return view.getWidth();
        }

        public float location(View view)
        {
            if (this._orientation == Orientation.VERTICAL)
                return view.getY();
            else
                return view.getX();
        }

        public float center(View view)
        {
            return this.location(view) + this.size(view)/2;
        }

        private Orientation _orientation;
    }

    //region members
    private ChildViewMetrics _childViewMetrics;
    /**
     * Set when a drag starts with no scroll running, or when touch events arrive under
     * MINIMUM_SCROLL_EVENT_OFFSET_MS apart during a drag; cleared on idle. It makes the idle state
     * snap after a drag and keeps a lifted finger from being handled as a tap.
     */
    private boolean _userScrolling = false;
    /**
     * True from settling until idle; a drag that begins while it is set does not count as a user
     * scroll.
     */
    private boolean _scrolling = false;
    /**
     * Last state seen by the scroll listener; it is not updated while enableSnap is false because
     * the listener returns early.
     */
    private int _scrollState =  SCROLL_STATE_IDLE;
    /**
     * Starts at 0, so the listener is not called when the first centered position is 0.
     */
    private int _selectedPosition;
    private Orientation _orientation = Orientation.HORIZONTAL;

    /**
     * Time of the previous dispatched touch event in milliseconds, compared against in
     * dispatchTouchEvent.
     */
    private long _lastScrollTime = 0;
    private static final int MINIMUM_SCROLL_EVENT_OFFSET_MS = 20;
    //endregion

    //region SnappingRecyclerView
    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public CustomLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Runs after the field initializers, so _orientation is already HORIZONTAL and setOrientation
     * installs the horizontal CustomLayoutManager before the listeners are added.
     */
    private void init() {
        setHasFixedSize(true);
        setOrientation(_orientation);

        enableSnapping();
    }
    //endregion

    //region private methods

    private Handler mHandler = new Handler();
    private CustomLayoutManager layoutManager;
    private boolean enableSnap = true;
    /**
     * When false, the scroll listener skips view updates and every snap, so a fling ends wherever
     * it stops.
     */
    public void setEnableSnap(boolean enable) {
        this.enableSnap = enable;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);

        // Centers the nearest child the first time a child attaches while idle, giving an aligned
        // start before any scroll.
        if (scrolling == false && _scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling = true;

            //TODO: Chỉ cần xử lý tại đây ở lúc bắt đầu tải, ko cần ở createView
            scrollToView(getCenterView());
            updateViews();
        }
    }

    public void enableSnapping() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // once the layout no longer changes, snap to the first item
                if (left == oldLeft && right == oldRight && top == oldTop && bottom == oldBottom) {
                    // Removing the listener makes the initial snap happen once; it is posted on
                    // mHandler, which onDetachedFromWindow clears.
                    v.removeOnLayoutChangeListener(this);

                    updateViews();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getChildAt takes an index among attached children, not an adapter
                            // position; an index past the last child yields null, and scrollToView
                            // then does nothing.
                            scrollToView(getChildAt(firstPosition + 6));
                        }
                    }, 20);
                }
            }
        });

        // Listener: Scrolled
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Returning before updateViews also leaves the children at their last scale and
                // rotation.
                if (enableSnap == false) {
                    return;
                }

                updateViews();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (enableSnap == false) {
                    return;
                }

                super.onScrollStateChanged(recyclerView, newState);

                // dragging marks the user as scrolling, settling marks a running scroll
                if (newState == SCROLL_STATE_DRAGGING) {
                    if (!_scrolling) {
                        _userScrolling = true;

                        if (iFinishScrollRecyclerView != null) {
                            iFinishScrollRecyclerView.beginScroll();
                        }
                    }
                } else if (newState == SCROLL_STATE_IDLE) {

                    if (_userScrolling) {
                        // once scrolling is complete, scroll to the center of the selected view
                        scrollToView(getCenterView());
                    }
                    _userScrolling = false;

                    _scrolling = false;

                    // Snaps again whenever the center child is off by any amount; that smooth
                    // scroll goes through settling back to idle, where this check runs again.
                    if (getCenterView() != null && getPercentageFromCenter(getCenterView()) > 0){
                        scrollToView(getCenterView());
                    }

                    // once scrolling is complete, see if selection changed
                    notifyListener();

                    if (iFinishScrollRecyclerView != null){
                        iFinishScrollRecyclerView.finishScroll();
                    }
                } else if (newState == SCROLL_STATE_SETTLING) {
                    // Snaps started by scrollToView pass through here too, so programmatic scrolls
                    // also report beginScroll.
                    _scrolling = true;

                    if (iFinishScrollRecyclerView != null) {
                        iFinishScrollRecyclerView.beginScroll();
                    }
                }

                // Stored after handling, so dispatchTouchEvent and onChildAttachedToWindow see the
                // latest phase.
                _scrollState = newState;
            }
        });
    }

    /**
     * Picks the child nearest the center, so it is meant for the idle state; the stored position
     * is updated even when no listener is set.
     */
    private void notifyListener() {
        View centerView = getCenterView();
        int newPosition = this.getChildAdapterPosition(centerView);
        if (_listener != null && newPosition != _selectedPosition) {
            _listener.onSelected(centerView, newPosition);
        }
        _selectedPosition = newPosition;
    }

    /**
     * _childViewMetrics is rebuilt before the new CustomLayoutManager is installed, so the
     * measurements follow the new axis; setLayoutManager discards the previous manager and lays
     * out again.
     */
    public void setOrientation(Orientation orientation) {
        _orientation = orientation;
        _childViewMetrics = new ChildViewMetrics(_orientation);
        layoutManager = new CustomLayoutManager(getContext(), _orientation.intValue(), false);
        setLayoutManager(layoutManager);
    }
    //endregion

    //region public methods

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        _listener = listener;
    }

    /**
     * firstPosition is read only by the delayed initial snap in enableSnapping.
     */
    public void enableViewScaling(boolean enableScaling, IFinishScrollRecyclerView iFinishScrollRecyclerView, int firstPosition) {
        _scaleViews = enableScaling;
        this.iFinishScrollRecyclerView = iFinishScrollRecyclerView;
        this.firstPosition = firstPosition;
    }

    private IFinishScrollRecyclerView iFinishScrollRecyclerView;
    private IFirstClickItemCenter iFirstClickItemCenter;
    public void setDelegate(IFirstClickItemCenter iFirstClickItemCenter) {
        this.iFirstClickItemCenter = iFirstClickItemCenter;
    }

    private boolean _scaleViews = false;
    private int firstPosition = 0;
    /**
     * With a 1080 px parent and a 360 px child centered at 900, percentage 0.4 gives scale 1 -
     * 0.28 = 0.72 and rotation +4 degrees because the child is right of center; the same distance
     * on the left gives -4. Margins are refreshed for every child even when scaling is off.
     */
    public void updateViews() {
        for (int i = 0; i < this.getChildCount(); i++) {
            final View child = this.getChildAt(i);

            setMarginsForChild(child);

            // scale and rotate views if specified
            if (_scaleViews) {
                float percentage = getPercentageFromCenter(child);

                // scale, the view's percentage from the center
                float newScale = 1-(percentage*0.7f);
                child.setScaleX(newScale);
                child.setScaleY(newScale);
                if (getOrientationFromCenter(child) == false)
                    child.setRotation(percentage * 10);
                else
                    child.setRotation(-percentage * 10);
            }
        }
    }

    //endregion

    //region helper methods

    // sets 0 margins for all views except the first/last views
    private void setMarginsForChild(View child) {

        // margins are needed since only for first/last views need it
        float startMargin = 0;
        float endMargin = 0;
        float topMargin = 0;
        float bottomMargin = 0;

        // Only positions 0 and itemCount - 1 get a margin of half this view's size, e.g. 540 px
        // for a 1080 px width, which lets the first and last items reach the center; every other
        // child is reset to zero so a recycled view drops an old margin.
        int itemCount = getLayoutManager().getItemCount();
        int position = getChildAdapterPosition(child);

        if (_orientation == Orientation.VERTICAL) {
            if (position == 0)
                topMargin = getCenterLocation();
            if (position ==  (itemCount - 1))
                bottomMargin =  getCenterLocation();
        }
        else {
            if (position == 0){
                startMargin = getCenterLocation();
            }
            if (position == (itemCount - 1))
                endMargin =  getCenterLocation();
        }

        // margin start/end not supported in pre 17
        if (_orientation == Orientation.HORIZONTAL && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            ((MarginLayoutParams) child.getLayoutParams()).setMarginStart((int)startMargin);
            ((MarginLayoutParams) child.getLayoutParams()).setMarginEnd((int)endMargin);
        }

        // if margins are set and can be used, set margins specifically for RTL and LTR
        // per the direction
        if (ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL)
            ((MarginLayoutParams) child.getLayoutParams()).setMargins((int)endMargin, (int)topMargin, (int)startMargin, (int)bottomMargin);
        else
            ((MarginLayoutParams) child.getLayoutParams()).setMargins((int)startMargin, (int)topMargin, (int)endMargin, (int)bottomMargin);

        // request a relayout if view is not in layout
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && !child.isInLayout())
            child.requestLayout();
    }

    public boolean getUserScrolling() {
        return _userScrolling;
    }

    public boolean getScrolling() {
        return scrolling;
    }

    public void setUserTouch(boolean userTouch) {
        this.userTouch = userTouch;
    }

    public boolean isUserTouch() {
        return userTouch;
    }

    public boolean isFirstTouch() {
        return firstTouch;
    }

    public void setFirstTouch(boolean firstTouch) {
        this.firstTouch = firstTouch;
    }

    /**
     * Set true by the touch handlers and exposed through isUserTouch; nothing in this class clears
     * it.
     */
    private boolean userTouch = false;
    /**
     * Stays true until the first tap on the centered child reaches the IFirstClickItemCenter
     * callback in dispatchTouchEvent.
     */
    private boolean firstTouch = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Check for scrolling state
        long currentTime = System.currentTimeMillis();
        // Rapid events while already dragging count as user scrolling even if the drag began
        // during a settle, so the later idle snap still runs: events 15 ms apart qualify, 25 ms
        // apart do not.
        if (_scrolling &&
                _scrollState == SCROLL_STATE_DRAGGING &&
                ((currentTime - _lastScrollTime) < MINIMUM_SCROLL_EVENT_OFFSET_MS)) {
            _userScrolling = true;
        }
        _lastScrollTime = currentTime;

        // Find closest child to touch event and scroll to that child
        View closestChild = getChildClosestToLocation((int)(_orientation == Orientation.VERTICAL ? event.getY() : event.getX()));
        boolean firstTouch = isFirstTouch();

        // On finger lift without a scroll, a tap on a side child recenters it and consumes the
        // event, so its click listener never fires. The first tap on the center child goes to the
        // callback and returns false without dispatching to children; later taps on the center go
        // through super to the item's own click handling.
        if (!_userScrolling && event.getAction() == MotionEvent.ACTION_UP) {
            if (closestChild != getCenterView()) {
                scrollToView(closestChild);
                setUserTouch(true);
                return true;
            } else if (firstTouch) {
                if (iFirstClickItemCenter != null) {
                    setUserTouch(true);
                    iFirstClickItemCenter.onClickFirstItemCenter();
                    setFirstTouch(false);
                    return false;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Find out we click item is center
        View clickView = getChildClosestToLocation((int)(_orientation == Orientation.VERTICAL ? event.getY() : event.getX()));
        boolean firstTouch = isFirstTouch();
        // Intercepting any touch nearest a non-center child keeps it from that child's views.
        if (clickView != getCenterView()) {
            return true;
        }

        if (firstTouch) {
            if (iFirstClickItemCenter != null) {
                setUserTouch(true);
                return false;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Scrolls relative to the current offset by the first attached child's size times position,
     * not to an absolute adapter position: with 360 px children, position 2 scrolls 720 px. With
     * no children it does nothing.
     */
    @Override
    public void scrollToPosition(final int position) {
        if (getChildCount() == 0)
            return;
        _childViewMetrics.size(getChildAt(0));
        smoothScrollBy(_childViewMetrics.size(getChildAt(0)) * position);
    }

    /**
     * Keeps RecyclerView's own jump to an adapter position, which the override above replaces.
     */
    public void scrollToPositionDefault(final int position) {
        super.scrollToPosition(position);
    }

    /**
     * Returns null when there are no children. A child's center is truncated to int before the
     * subtraction, a child is chosen only if it lies within 9999 px, and on a tie the earlier
     * child wins because the comparison is strict.
     */
    private View getChildClosestToLocation(float location)
    {

        if (this.getChildCount() <= 0)
            return null;

        View closestChild = null;

        // high number for default
        float closestDistanceToCenter = 9999;

        // cycle all views, finding the view closest to center
        for (int i = 0; i < this.getChildCount(); i++) {

            View child = this.getChildAt(i);

            // find distance to center, keeping track of the child with the lowest distance
            float distanceToCenter = (int)_childViewMetrics.center(child) - location;

            if (Math.abs(distanceToCenter) < Math.abs(closestDistanceToCenter)) {
                closestChild = child;
                closestDistanceToCenter = distanceToCenter;

            }
        }

        return closestChild;
    }

    /**
     * Accepts a center strictly within 10 px of this view's center: with center 540, the values
     * 531 to 549 pass.
     */
    private boolean isChildCorrectlyCentered(View child) {

        float distanceToCenter = (int)_childViewMetrics.center(child);

        if (distanceToCenter > getCenterLocation() - 10
                && distanceToCenter < getCenterLocation() + 10) {

            return true;
        }
        return false;
    }

    public View getCenterView() {
        return getChildClosestToLocation(getCenterLocation());
    }

    /**
     * stopScroll halts any running fling first, so the smooth scroll starts from where the list
     * actually is.
     */
    private void scrollToView(View view) {

        if (view == null)
            return;

        stopScroll();

        float distanceToScroll = getScrollDistance(view);

        if (distanceToScroll != 0)
            smoothScrollBy((int)distanceToScroll);
    }

    /**
     * Positive when the child lies right of or below center, so smoothScrollBy moves the content
     * left or up to bring it in.
     */
    private float getScrollDistance(View view) {
        return _childViewMetrics.center(view) - getCenterLocation();
    }

    /**
     * Uses the axis of the current orientation. Example: parent 1080 wide, child 360 wide at
     * x=720; child centre is 900, distance 360, divided by 540+360 gives 0.4.
     */
    public float getPercentageFromCenter(View view) {
        float center = getCenterLocation();

        float rightEdgeOfChildX = _childViewMetrics.center(view);

        float percentage = (Math.max(center, rightEdgeOfChildX) - Math.min(center, rightEdgeOfChildX)) / (center + _childViewMetrics.size(view));

        return percentage;
    }

    /**
     * True when the child's center lies before this view's center along the axis.
     */
    private boolean getOrientationFromCenter(View view) {
        return getCenterLocation() - _childViewMetrics.center(view) > 0;
    }

    /**
     * Uses the measured size, so it is 0 until the view has been measured; a 1080 px width gives
     * 540.0.
     */
    private float getCenterLocation() {
        return (_orientation == Orientation.VERTICAL ? getMeasuredHeight() : getMeasuredWidth())/2.f;
    }

    public void smoothScrollBy(int distance) {
        if (_orientation == Orientation.VERTICAL) {
            super.smoothScrollBy(0, distance);
        } else {
            super.smoothScrollBy(distance, 0);
        }
    }

    public void scrollBy(int distance) {
        if (_orientation == Orientation.VERTICAL) {
            super.scrollBy(0, distance);
        } else {
            super.scrollBy(distance, 0);
        }
    }

    /**
     * Turns an absolute target into a relative scroll: offset 300 and target 1000 give
     * scrollBy(700).
     */
    public void scrollTo(int position) {
        scrollBy(position - getScrollOffset());
    }

    public int getScrollOffset() {
        if (_orientation == Orientation.VERTICAL)
            return computeVerticalScrollOffset();
        return computeHorizontalScrollOffset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending initial snap posted in enableSnapping, along with anything else queued
        // on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returning false asks the view tree to cancel the pending draw; it applies only if this view
     * is registered as a pre-draw listener.
     */
    @Override
    public boolean onPreDraw() {
        return false;
    }

    //endregion
}
