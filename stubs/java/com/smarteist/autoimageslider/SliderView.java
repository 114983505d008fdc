// Stand-in for the image slider com.smarteist.autoimageslider (SliderView): shows its adapter's pages one at a time with a row of dots, and cycles them on a timer.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

/**
 * Pages change only on the timer or a tap on a dot; the real view also lets the user swipe between
 * them.
 */
public class SliderView extends FrameLayout implements Runnable {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Dots dots;
    @SuppressWarnings("rawtypes")
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private DrawController.ClickListener indicatorClickListener;
    private int position;
    private int step = 1;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    private long scrollTimeMillis = 2000;
    private boolean autoCycle;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new Dots(context);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, dp(24), Gravity.BOTTOM));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setObserver(this::showPage);
        if (holder != null) removeView(holder.itemView);
        holder = null;
        position = 0;
        showPage();
    }

    /**
     * Ignored: the dots never animate, whereas the real view animates its indicator.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /**
     * Ignored: pages switch with no transition, unlike the real view's page animations.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        dots.invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        dots.invalidate();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeMillis = seconds * 1000L;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        handler.removeCallbacks(this);
        if (autoCycle && isAttachedToWindow()) handler.postDelayed(this, scrollTimeMillis);
    }

    public void startAutoCycle() {
        setAutoCycle(true);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    /** Binds the page at the current position (clamped to the adapter's count), or shows none. */
    @SuppressWarnings("unchecked")
    private void showPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            if (holder != null) removeView(holder.itemView);
            holder = null;
        } else {
            position = Math.min(position, count - 1);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this);
                addView(holder.itemView, 0);
            }
            adapter.onBindViewHolder(holder, position);
        }
        dots.invalidate();
    }

    /** One auto-cycle step: the next page in the cycle direction. */
    @Override
    public void run() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                if (position + step < 0 || position + step >= count) step = -step;
                position += step;
            } else {
                position = (position + 1) % count;
            }
            showPage();
        }
        if (autoCycle) handler.postDelayed(this, scrollTimeMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoCycle(autoCycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The page indicator: one dot per page; tapping a dot shows that page. */
    private class Dots extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Dots(Context context) {
            super(context);
        }

        private float dotX(int index, int count) {
            return getWidth() / 2f + (index - (count - 1) / 2f) * dp(16);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == position ? selectedColor : unselectedColor);
                canvas.drawCircle(dotX(i, count), getHeight() / 2f, dp(4), paint);
            }
        }

        /** Takes only touches on a dot, so the page below keeps the rest of the row. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int count = adapter == null ? 0 : adapter.getCount();
            int index = -1;
            for (int i = 0; i < count; i++) {
                if (Math.abs(event.getX() - dotX(i, count)) <= dp(8)) index = i;
            }
            if (index >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
                position = index;
                showPage();
                if (indicatorClickListener != null) indicatorClickListener.onIndicatorClicked(index);
            }
            return index >= 0;
        }
    }
}
