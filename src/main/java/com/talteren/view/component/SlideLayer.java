/*
 * A container that keeps a layer view just outside one side of its bounds and reveals it by
 * scrolling its own content horizontally. Touches pass through onInterceptTouchEvent and
 * onTouchEvent. A drag scrolls the view as the finger moves, and on release handleUp chooses open
 * or close using a 40% threshold or a fling. open and close run a Scroller that computeScroll
 * steps, while scrollTo clamps the scroll to the bounds set in onMeasure. Once the scroll stops,
 * computeScroll updates openState, hides the layer when the scroll is at 0, and notifies the
 * listener.
 */
package com.talteren.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.talteren.onepunch.R;

public class SlideLayer extends ViewGroup {

    public static final int DIRECTION_LEFT = 0x0001;
    public static final int DIRECTION_RIGHT = 0x0002;
    private static final int UNSET_VALUE = -1;
    public static final int SIZE_MATCH_PARENT = LayoutParams.MATCH_PARENT;
    public static final int SIZE_WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
    /**
     * Used only as the value of pendingState, meaning there is no state change left to report.
     */
    public static final int NO_STATE = -1;
    /**
     * openState is STATE_OPEN while the scroll sits at 0 with the layer hidden. It is STATE_CLOSED
     * while the scroll sits at the layer's end with the layer revealed. scrollTo and computeScroll
     * assign these values.
     */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 0x0001;

    /**
     * IDLE means no gesture is in progress. DRAGGING means finger moves are scrolling the view.
     * SETTLING marks a touch outside the revealed layer, which closes the layer on ACTION_UP.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private static final boolean DEBUG = false;
    private static final String TAG = "SlideLayer";

    // Threshold for determining open or closed
    private static final float SETTLE_RATIO = 0.4F;
    /**
     * readAttributes replaces touchSlop and the three defaults below with values from
     * ViewConfiguration and app resources.
     */
    private int touchSlop;
    private int minFlingLength = 100;
    private int minScrollOffset = 20;
    private int snapVelocity = 500;

    /**
     * With DIRECTION_LEFT the layer sits left of the bounds and is revealed by a negative scrollX.
     * With DIRECTION_RIGHT it sits to the right and is revealed by a positive scrollX.
     */
    private int direction = DIRECTION_LEFT;
    /**
     * Width of the layer in pixels. It can also hold SIZE_MATCH_PARENT or SIZE_WRAP_CONTENT until
     * onMeasure resolves it.
     */
    private int layerSize = 0;
    private int animationDuration = DEFAULT_DURATION;

    /**
     * layerSize is still 0 at this point, so both bounds are 0 until the first onMeasure.
     */
    private int minScrollX = -layerSize;
    private int maxScrollX = 0;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;

    /**
     * The fractional pixel left over from the last scrollBy, which handleDrag adds to the next
     * move.
     */
    private float scrollRemainder;
    /**
     * The sum of absolute horizontal finger movement during the current gesture, compared with
     * minFlingLength.
     */
    private float totalDragDistance;
    private int maxFlingVelocity;
    private boolean allowLongPress = true;
    private int activePointerId = -1;
    private int dragState = STATE_IDLE;
    private OnStateChangeListener stateListener;

    private OnMeasuredListener measureListener;

    private int openState = STATE_OPEN;
    /**
     * open and close set this to a value other than NO_STATE, and computeScroll then notifies the
     * listener once when the scroll stops; the exact value is never read.
     */
    private int pendingState = NO_STATE;
    private View layerView;
    private static final int DEFAULT_DURATION = 550;

    private boolean edgeLayoutEnabled = true;
    /**
     * The current rect for the edge gesture swipe.
     */
    private Rect edgeRect;

    /**
     * Whether or not a user touch came from the edge of the layer.
     */
    private boolean touchInEdge = false;

    /**
     * The size to use for the edge gesture.
     */
    private int edgeWidth = 100;
    /**
     * Consulted only while openState is STATE_CLOSED. In that state, false makes onTouchEvent
     * swallow every touch, and touches neither start a drag nor close the layer.
     */
    private boolean dragEnabled = true;

    public SlideLayer(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SlideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SlideLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Index positions in R.styleable.SlideLayer are read as follows: 2 is the direction, 0 a
     * layout resource for the layer, 1 the layer size, 4 the edge width and 3 the duration. With
     * null attrs only the defaults and resource values apply.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SlideLayer);
        TypedValue value = new TypedValue();

        // Any value other than DIRECTION_LEFT (1) or DIRECTION_RIGHT (2) falls back to left.
        if (array.getValue(2, value)) {
            switch (value.data) {
                case DIRECTION_LEFT:
                case DIRECTION_RIGHT:
                    direction = value.data;
                    break;
                default:
                    direction = DIRECTION_LEFT;
                    break;
            }
        }

        if (array.getValue(0, value)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // setLayerView adds the inflated view as a child of this layout.
            setLayerView(inflater.inflate(value.resourceId, null));
        }

        // A plain decimal integer is used as is, so -1 and -2 select SIZE_MATCH_PARENT and
        // SIZE_WRAP_CONTENT. Dimensions and dimension references become pixels, and any other type
        // leaves layerSize at 0.
        if (array.getValue(1, value)) {
            switch (value.type) {
                case TypedValue.TYPE_DIMENSION:
                    layerSize = array.getDimensionPixelSize(1, 0);
                    break;
                case TypedValue.TYPE_INT_DEC:
                    layerSize = value.data;
                    break;
                case TypedValue.TYPE_REFERENCE:
                    layerSize = res.getDimensionPixelSize(value.resourceId);
                    break;
            }
        }

        // Only a dimension or a dimension reference changes edgeWidth; any other type keeps the
        // default of 100 px.
        if (array.getValue(4, value)) {
            switch (value.type) {
                case TypedValue.TYPE_DIMENSION:
                    edgeWidth = array.getDimensionPixelSize(4, 0);
                    break;
                case TypedValue.TYPE_REFERENCE:
                    edgeWidth = res.getDimensionPixelSize(value.resourceId);
                    break;
            }
        }
        animationDuration = array.getInteger(3, DEFAULT_DURATION);
        // open and close animate through this Scroller, so their motion follows the ease-out curve
        // below.
        scroller = new Scroller(context, new EaseOutQuintInterpolator());
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // These values replace the field defaults of 100, 20 and 500.
        minFlingLength = res
                .getDimensionPixelSize(R.dimen.slidelayer_min_length_for_fling_snap);
        snapVelocity = res.getInteger(R.integer.slidelayer_snapvelocity);
        minScrollOffset = res
                .getDimensionPixelSize(R.dimen.slidelayer_min_offeset_scrollx);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private static class EaseOutQuintInterpolator implements Interpolator {

        public EaseOutQuintInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // Maps progress t in [0,1] to (t-1)^5 + 1, so 0 stays 0 and 1 stays 1. At t = 0.5 the
            // result is 1 - 0.03125 = 0.96875, so almost all the distance is covered in the first
            // half.
            input -= 1.0F;
            return input * input * input * input * input + 1.0F;
        }
    }

    private void handleTap(MotionEvent ev) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Velocity is sampled on every event, before any early return, so handleUp has the full
        // movement history.
        trackVelocity(ev);

        if (getChildCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getAction();
        // Once a drag has begun, every later move is taken from the children.
        if (action == MotionEvent.ACTION_MOVE && dragState == STATE_DRAGGING) {
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            touchInEdge = isTouchInEdge(ev);
        }

        // While the layer is not revealed, a gesture that did not start in the edge strip goes to
        // the default handling, so the children keep it.
        if (!touchInEdge && openState != STATE_CLOSED) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final float x = ev.getX();
                final float y = ev.getY();
                downX = x;
                lastX = x;
                downY = y;
                scrollRemainder = 0;
                totalDragDistance = 0;
                activePointerId = ev.getPointerId(0);
                allowLongPress = true;

                // With no animation running, the gesture starts idle.
                if (scroller.isFinished()) {
                    dragState = STATE_IDLE;
                    scroller.abortAnimation();
                } else {
                    final int finalX = scroller.getFinalX();
                    final int startX = scroller.getStartX();
                    final int currentX = scroller.getCurrX();
                    final int delta = Math.abs(finalX - currentX);

                    // A running animation is grabbed as a drag in two cases. In left mode, its
                    // target must be 0 or more with over minScrollOffset still to go. In right
                    // mode, its target must lie beyond the view width, or inside it with over
                    // minScrollOffset left.
                    if ((direction == DIRECTION_LEFT
                            && finalX >= 0
                            && delta > minScrollOffset)
                            || (direction == DIRECTION_RIGHT
                            && (finalX > getWidth()
                            || (finalX < getWidth() && delta > minScrollOffset)))
                            ) {
                        dragState = STATE_DRAGGING;
                    }
                }

                // With the layer revealed, a down outside its span becomes STATE_SETTLING, so the
                // gesture is intercepted and closed on ACTION_UP. Example: in left mode with
                // layerSize 300, x = 400 qualifies and x = 250 does not.
                if (dragState != STATE_SETTLING && openState == STATE_CLOSED) {
                    final boolean inside = direction == DIRECTION_LEFT ? x > layerSize
                            : x < getWidth() - layerSize;

                    if (inside) {
                        dragState = STATE_SETTLING;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is checked against the slop only while a pointer is tracked, and only if
                // the layer is hidden or dragging is enabled.
                if (activePointerId != -1 && (openState == STATE_OPEN || dragEnabled)) {
                    handleMove(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = STATE_IDLE;
                allowLongPress = false;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                recycleVelocityTracker();
                break;

        }

        // Both DRAGGING and SETTLING take the gesture away from the children.
        return dragState != STATE_IDLE;
    }

    protected void handleMove(MotionEvent ev) {
        handleMoveWithSlop(ev, 1.0F);
    }

    /**
     * Returns false until the first onLayout has created edgeRect.
     */
    protected boolean isTouchInEdge(final MotionEvent ev) {
        if (edgeRect != null) {
            return edgeRect.contains((int) ev.getX(), (int) ev.getY());
        }
        return false;
    }

    /**
     * The horizontal distance is measured from lastX and the vertical distance from downY.
     * Example: touchSlop 16 and slop 1.0 with a move of 20 px across and 5 px down starts a drag;
     * 20 across and 25 down does not.
     */
    protected void handleMoveWithSlop(MotionEvent ev, float slop) {
        final int index = ev.findPointerIndex(activePointerId);
        if (index == -1) {
            return;
        }

        final float x = ev.getX(index);
        final float y = ev.getY(index);
        final int horizontalDistance = (int) Math.abs(x - lastX);
        final int verticalDistance = (int) Math.abs(y - downY);

        final boolean allowDrag = horizontalDistance > Math.round(touchSlop * slop)
                && horizontalDistance > verticalDistance;

        if (allowDrag) {
            // computeScroll sets the layer to GONE at scroll 0, so it must be made visible again
            // before a drag can show it.
            if (layerView != null) {
                layerView.setVisibility(View.VISIBLE);
            }

            dragState = STATE_DRAGGING;
            totalDragDistance += Math.abs(x - lastX);
            lastX = x;
            scrollRemainder = 0;
            // Children get no long press once a drag has begun.
            cancelChildLongPress();
        }
    }

    /**
     * Runs at most once per gesture because allowLongPress is cleared here. It targets the child
     * whose index equals openState.
     */
    private void cancelChildLongPress() {
        if (allowLongPress) {
            allowLongPress = false;
            final View currentPage = getChildViewAt(openState);

            if (currentPage != null) {
                currentPage.cancelLongPress();
            }
        }
    }

    public View getChildViewAt(int openedState) {
        return getChildAt(openedState);
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other pointer. Its anchors are reset
     * and the velocity history is cleared, so the switch does not register as a jump.
     */
    private void handlePointerUp(MotionEvent ev) {
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Picks index 1 when pointer 0 lifted and index 0 otherwise, which covers the
            // two-finger case.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = lastX = ev.getX(newPointerIndex);
            downY = ev.getY(newPointerIndex);
            scrollRemainder = 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * The tracker is created on demand and released by recycleVelocityTracker when a gesture ends.
     */
    private void trackVelocity(final MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Consumes every event that gets past the early returns. It therefore keeps the rest of the
     * gesture once it has accepted the down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }

        // A revealed layer with dragging disabled swallows the touch without acting on it.
        if (openState == STATE_CLOSED) {
            if (!dragEnabled) {
                return true;
            }
        } else if (!touchInEdge && dragState == STATE_IDLE) {
            return super.onTouchEvent(ev);
        }

        trackVelocity(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downX = lastX = ev.getX();
                this.scrollRemainder = 0;
                totalDragDistance = 0;
                activePointerId = ev.getPointerId(0);

                if (dragState == STATE_DRAGGING) {
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState == STATE_DRAGGING) {
                    handleDrag(ev);
                } else if (openState == STATE_OPEN || dragEnabled) {
                    handleMove(ev);
                }
                break;
            // On release, a drag settles by threshold or fling and a settling tap closes the
            // layer; the state is then reset for the next gesture.
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    handleUp(ev);
                } else if (dragState == STATE_SETTLING) {
                    close();
                } else {
                    handleTap(ev);
                }

                dragState = STATE_IDLE;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
            // A cancelled drag settles by position alone, because the velocity may not be
            // reliable.
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    settleOnCancel();
                }

                dragState = STATE_IDLE;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
        }

        return true;
    }

    /**
     * deltaX is positive when the finger moves left, which scrolls toward larger X. Example: lastX
     * 100, remainder 0.4 and x 97.1 give deltaX 3.3, so the view scrolls by 3 and 0.3 is carried
     * over.
     */
    private void handleDrag(MotionEvent ev) {
        final int index = ev.findPointerIndex(activePointerId);
        final float x = ev.getX(index);
        float deltaX = lastX + scrollRemainder - x;
        totalDragDistance += Math.abs(deltaX);

        final float dy = 1;
        // Below one pixel, lastX is left unchanged, so small moves add up until they reach a whole
        // pixel.
        if (Math.abs(deltaX) >= dy) {
            scrollBy((int) deltaX, 0);
            lastX = x;
            deltaX = deltaX - (int) deltaX;
            scrollRemainder = deltaX;

            if (touchInEdge && openState != STATE_CLOSED) {
                touchInEdge = false;
            }
        } else {
            // awakenScrollBars makes the scroll bars appear, even though the view has not moved.
            awakenScrollBars();
        }
    }

    /**
     * Velocity is in px per second, capped at maxFlingVelocity. The tracker is non-null because
     * onTouchEvent fed it this event.
     */
    private void handleUp(MotionEvent ev) {
        final int id = activePointerId;
        final int index = ev.findPointerIndex(id);
        final float x = ev.getX(index);
        final VelocityTracker tracker = velocityTracker;
        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
        final int initialVelocity = (int) tracker.getXVelocity(id);
        final int vel = snapVelocity;

        totalDragDistance += Math.abs(lastX + scrollRemainder - x);
        // A fling needs both a travel longer than minFlingLength and a speed above snapVelocity.
        final boolean isFling = totalDragDistance > minFlingLength && Math.abs(initialVelocity) > vel;
        // From the hidden state, the view opens past the threshold or on a fling toward revealing
        // (rightward in left mode). From the revealed state, it closes past the threshold or on a
        // fling toward hiding.
        if (openState == STATE_OPEN) {
            if (isPastOpenThreshold()
                    || (isFling && ((direction == DIRECTION_LEFT && initialVelocity > 0)
                    || (direction == DIRECTION_RIGHT && initialVelocity < 0)))) {
                open();
            } else {
                close();
            }
        } else if (dragEnabled) {
            if (isPastCloseThreshold()
                    || (isFling && ((direction == DIRECTION_LEFT && initialVelocity < 0)
                    || (direction == DIRECTION_RIGHT && initialVelocity > 0)))) {
                close();
            } else {
                open();
            }
        }
    }

    /**
     * Example: left mode with layerSize 300 counts as past the open threshold once scrollX is
     * below -120, which is 40% revealed.
     */
    private boolean isPastOpenThreshold() {
        return openState == STATE_OPEN
                && ((direction == DIRECTION_LEFT && getScrollX() < -layerSize * SETTLE_RATIO)
                || (direction == DIRECTION_RIGHT && getScrollX() > layerSize * SETTLE_RATIO));
    }

    /**
     * Example: left mode with layerSize 300 counts as past the close threshold once scrollX is
     * above -180, meaning the layer has been pushed back more than 40%.
     */
    private boolean isPastCloseThreshold() {
        return openState == STATE_CLOSED
                && ((direction == DIRECTION_LEFT && getScrollX() > -layerSize * (1 - SETTLE_RATIO))
                || (direction == DIRECTION_RIGHT && getScrollX() < layerSize
                * (1 - SETTLE_RATIO)));
    }

    /**
     * Applies the same rules as handleUp but ignores velocity.
     */
    private void settleOnCancel() {
        if (openState == STATE_OPEN) {
            if (isPastOpenThreshold()) {
                open();
            } else {
                close();
            }
        } else if (dragEnabled) {
            if (isPastCloseThreshold()) {
                close();
            } else {
                open();
            }
        }

    }

    /**
     * STATE_OPEN means the layer is hidden, so toggle reveals it in that state and hides it
     * otherwise.
     */
    public void toggle() {
        if (openState == STATE_OPEN) {
            open();
        } else {
            close();
        }
    }

    public void open() {
        openAnimated(true);
    }

    /**
     * Scrolls from the current position to the layer's end. Example: left mode with layerSize 300
     * and scrollX -50 gives dx = -250, ending at -300. Nothing happens before readAttributes has
     * created the scroller.
     */
    public void openAnimated(boolean animated) {
        if (scroller != null) {
            if (layerView != null) {
                layerView.setVisibility(View.VISIBLE);
            }

            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            final int startX = getScrollX();
            final int dx = direction == DIRECTION_LEFT ? -layerSize - startX
                    : layerSize - startX;

            // A duration of 0 makes the next computeScroll jump straight to the target.
            if (animated) {
                scroller.startScroll(startX, 0, dx, 0, animationDuration);
            } else {
                scroller.startScroll(startX, 0, dx, 0, 0);
            }

            invalidate();
            pendingState = STATE_CLOSED;
        }
    }

    public void close() {
        closeAnimated(true);

    }

    /**
     * Scrolls back to 0 from any position, so dx is always -startX.
     */
    public void closeAnimated(boolean animated) {
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            final int startX = getScrollX();

            if (animated) {
                scroller.startScroll(startX, 0, -startX, 0, animationDuration);
            } else {
                scroller.startScroll(startX, 0, -startX, 0, 0);
            }
            invalidate();
            pendingState = STATE_OPEN;
        }
    }

    /**
     * Clamps every scroll, including drags through scrollBy, to the bounds set in onMeasure, and
     * records the state when a bound is reached. Example: left mode with layerSize 300 turns
     * scrollTo(-350) into -300 and sets STATE_CLOSED.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (x <= minScrollX) {
            openState = direction != DIRECTION_LEFT ? STATE_OPEN : STATE_CLOSED;
            super.scrollTo(minScrollX, y);
        } else if (x >= maxScrollX) {
            openState = direction != DIRECTION_LEFT ? STATE_CLOSED : STATE_OPEN;
            super.scrollTo(maxScrollX, y);
        } else {
            super.scrollTo(x, y);
        }

    }

    /**
     * Advances the scroller during each draw and invalidates until the animation ends. Once it has
     * ended and no drag is active, it derives openState from the final position.
     */
    @Override
    public void computeScroll() {
        if (scroller == null) {
            return;
        }

        if (scroller.computeScrollOffset()) {
            if (getScrollX() != scroller.getCurrX()
                    || getScrollY() != scroller.getCurrY()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }

            invalidate();
        } else if (dragState == STATE_IDLE) {
            // Any non-zero scroll toward the layer side counts as revealed.
            final boolean open = direction == DIRECTION_LEFT ? getScrollX() < 0
                    : getScrollX() > 0;

            if (open) {
                openState = STATE_CLOSED;
            } else {
                openState = STATE_OPEN;

                // A hidden layer is set to GONE, so onMeasure and onLayout skip it until open or a
                // drag makes it visible.
                if (layerView != null) {
                    layerView.setVisibility(View.GONE);
                }
            }

            // The listener is notified only once for each open or close call.
            if (pendingState != NO_STATE) {
                pendingState = NO_STATE;
                notifyStateChanged();
            }
        }
    }

    /**
     * The parent spec is resolved first. The layer's width is then fixed, and each visible child
     * gets the full parent spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        final int measuredWidth = getMeasuredWidth();
        int layerSpec = widthMeasureSpec;

        // WRAP_CONTENT is replaced once by the layer's width measured with the parent spec;
        // MATCH_PARENT is replaced once by the measured width, so later measures keep that width.
        if (layerSize == SIZE_WRAP_CONTENT) {
            if (layerView != null) {
                layerView.measure(layerSpec, heightMeasureSpec);
                layerSize = layerView.getMeasuredWidth();
            }
        } else {
            if (layerSize == SIZE_MATCH_PARENT) {
                layerSize = measuredWidth;
            }

            layerSpec = MeasureSpec.makeMeasureSpec(layerSize,
                    MeasureSpec.EXACTLY);
        }

        // A GONE layer keeps the size it had when last measured.
        if (layerView != null && layerView.getVisibility() != View.GONE) {
            layerView.measure(layerSpec, heightMeasureSpec);
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child == null || child.getLayoutParams() == null
                    || child == layerView || child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Example: layerSize 300 gives scroll bounds of -300..0 in left mode and 0..300 in right
        // mode.
        if (direction == DIRECTION_LEFT) {
            maxScrollX = 0;
            minScrollX = -layerSize;
        } else {
            minScrollX = 0;
            maxScrollX = layerSize;
        }

        // Called after the scroll bounds are updated, so the listener sees the final layerSize.
        if (measureListener != null) {
            measureListener.onMeasured();
        }
    }

    /**
     * Refreshes the edge strip, of width edgeWidth, along the side where the layer sits. The layer
     * goes just outside the bounds and the other children are placed in a row from x = 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (edgeLayoutEnabled) {
            if (edgeRect == null) {
                edgeRect = new Rect();
            }

            if (direction == DIRECTION_LEFT) {
                edgeRect.set(0, 0, edgeWidth, getHeight());
            } else {
                edgeRect.set(getMeasuredWidth() - edgeWidth, 0,
                        getMeasuredWidth(), getHeight());
            }
        }

        final int childCount = getChildCount();

        if (childCount == 0) {
            return;
        }

        if (layerView != null && layerView.getVisibility() != View.GONE) {
            // The layer is placed entirely outside the view's own bounds, so only scrolling can
            // bring it into view.
            final int left = direction == DIRECTION_LEFT ? -layerView.getMeasuredWidth()
                    : getMeasuredWidth();
            layerView.layout(left, 0,
                    left + layerView.getMeasuredWidth(),
                    layerView.getMeasuredHeight());
        }

        // The other children are laid out left to right, each one starting where the previous one
        // ended.
        int xOffset = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE || child == layerView) {
                continue;
            }

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            child.layout(xOffset, 0, xOffset + width, height);
            xOffset += width;
        }
    }

    public int getOpenState() {
        return openState;
    }

    public OnStateChangeListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged(openState);
        }
    }

    public View getLayerView() {
        return layerView;
    }

    /**
     * The view is added as a child, so it must not already have a parent, since addView throws in
     * that case.
     */
    public void setLayerView(final View view) {
        addView(view);
        layerView = view;
    }

    public int getLayerSize() {
        return layerSize;
    }

    /**
     * requestLayout makes onMeasure recompute the scroll bounds for the new size.
     */
    public void setLayerSize(final int layerSize) {
        this.layerSize = layerSize;
        requestLayout();
    }

    public int getDirection() {
        return direction;
    }

    /**
     * The scroll bounds and the edge strip follow the new direction only after the next measure
     * and layout.
     */
    public void setDirection(final int direction) {
        this.direction = direction;
    }

    public boolean isEdgeLayoutEnabled() {
        return edgeLayoutEnabled;
    }

    /**
     * When the edge layout is disabled, edgeRect keeps whatever bounds it last had.
     */
    public void setEdgeLayoutEnabled(boolean enabled) {
        edgeLayoutEnabled = enabled;
        if (enabled)
            requestLayout();
    }

    /**
     * Returns true when openState is STATE_CLOSED, which is the revealed state.
     */
    public boolean isOpened() {
        return getOpenState() == STATE_CLOSED;
    }

    /**
     * 获取打开或关闭时间
     */
    public int getDuration() {
        return animationDuration;
    }

    /**
     * 设置打开或关闭时间
     */
    public void setDuration(final int duration) {
        // The new duration applies to the next open or close, not to one already running.
        this.animationDuration = duration;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Receives openState as it stands when the scroll stops.
     */
    public interface OnStateChangeListener {
        public void onStateChanged(int closedState);
    }

    public interface OnMeasuredListener {
        void onMeasured();
    }

    public OnMeasuredListener getMeasureListener() {
        return measureListener;
    }

    public void setMeasureListener(OnMeasuredListener measureListener) {
        this.measureListener = measureListener;
    }

}
