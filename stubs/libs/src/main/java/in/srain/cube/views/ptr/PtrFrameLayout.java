/*
 * Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr), whose
 * classes no registry serves: a layout around one content view that, pulled down at the top of the
 * content, shows a header and asks its handler to refresh, and, pulled up at the bottom (modes
 * LOAD_MORE and BOTH, a PtrDefaultHandler2), asks it to load more. refreshComplete puts the
 * content back, not before the loading minimum time has passed.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PtrFrameLayout extends ViewGroup {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3, LOADING_MORE = 4;

    private View header;
    private View content;
    private PtrHandler handler;
    private Mode mode = Mode.BOTH;
    private int loadingMinTime;
    private long loadingStart;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    private final int triggerDistance;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The pull that starts a refresh or load-more is a fixed 60 dp in this stub, while
        // Ultra-Pull-To-Refresh works it out from the header's height.
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        header.setVisibility(INVISIBLE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance));
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLoadingMinTime(int time) {
        loadingMinTime = time;
    }

    /** Shows the header and starts a refresh, as if pulled down. */
    public void autoRefresh() {
        if (state == IDLE && handler != null && content != null) {
            // This stub moves the content to the refresh offset at once, while the library scrolls
            // it there with an animation.
            setOffset(triggerDistance);
            begin(REFRESHING);
        }
    }

    /** Ends a refresh or load-more. */
    public void refreshComplete() {
        if (state != REFRESHING && state != LOADING_MORE) {
            return;
        }
        long wait = loadingMinTime - (System.currentTimeMillis() - loadingStart);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The content snaps back in one step in this stub, while the library scrolls it
                // back over a set duration.
                setOffset(0);
                state = IDLE;
            }
        }, Math.max(0, wait));
    }

    private void begin(int newState) {
        state = newState;
        loadingStart = System.currentTimeMillis();
        if (newState == REFRESHING) {
            handler.onRefreshBegin(this);
        } else {
            ((PtrDefaultHandler2) handler).onLoadMoreBegin(this);
        }
    }

    private void setOffset(float offset) {
        content.setTranslationY(offset);
        if (header != null) {
            header.setTranslationY(Math.max(0, offset));
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private boolean canPullDown() {
        return (mode == Mode.REFRESH || mode == Mode.BOTH) && handler != null
                && handler.checkCanDoRefresh(this, content, header);
    }

    private boolean canPullUp() {
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && handler instanceof PtrDefaultHandler2
                && ((PtrDefaultHandler2) handler).checkCanDoLoadMore(this, content);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (content == null || state == REFRESHING || state == LOADING_MORE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    state = PULLING_DOWN;
                } else if (dy < -touchSlop && canPullUp()) {
                    state = PULLING_UP;
                }
                return state != IDLE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null || state == REFRESHING || state == LOADING_MORE) {
            return false;
        }
        // The content moves half the finger's distance in this stub, while the library divides it
        // by its resistance, 1.7 by default.
        float offset = (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    if (offset > touchSlop && canPullDown()) {
                        state = PULLING_DOWN;
                    } else if (offset < -touchSlop && canPullUp()) {
                        state = PULLING_UP;
                    }
                }
                if (state == PULLING_DOWN) {
                    setOffset(Math.max(0, offset));
                } else if (state == PULLING_UP) {
                    setOffset(Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING_DOWN && offset >= triggerDistance) {
                    setOffset(triggerDistance);
                    begin(REFRESHING);
                } else if (state == PULLING_UP && -offset >= triggerDistance) {
                    setOffset(-triggerDistance);
                    begin(LOADING_MORE);
                } else {
                    setOffset(0);
                    state = IDLE;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                content = getChildAt(i);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != header) {
            content = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(triggerDistance, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = child.getMeasuredHeight();
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
