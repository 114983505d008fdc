/*
 * Drag state is the adapter position in dragPosition plus the last touch point: startDrag sets it,
 * onTouchEvent moves it and finishDrag clears it. While dragging, each move that lands on another
 * cell calls the adapter's reorder, informs the DragListener and makes the target the new
 * dragPosition. follow then translates and enlarges the dragged child so it sits under the finger.
 * On release the gesture is handed to GridView as a cancel and the OnDropListener is called. A
 * listener that is set must call finishDrag itself; with no listener the view does it.
 */
package br.com.peldafen.bibliasagrada.almeida.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView whose items can be dragged to a new place. startDrag(position) picks an item up (the
 * dashboard calls it on a long press); the item then follows the finger, and each time it passes
 * over another cell the adapter moves it there in its backing list. Lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    public interface DragListener {
        void onPositionChanged(int from, int to);

        void onDragStarted(int position);
    }

    public interface OnDropListener {
        void onDrop();
    }

    /**
     * Implemented by adapters whose items can be moved: removes the item at from and inserts it
     * at to.
     */
    public interface Reorderable {
        void reorder(int from, int to);
    }

    private DragListener dragListener;
    private OnDropListener dropListener;
    /**
     * INVALID_POSITION means no drag is in progress, and isDragging tests exactly this.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * The last touch point in view coordinates, kept so that follow can also run from
     * layoutChildren, which has no event.
     */
    private float touchX, touchY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.dropListener = listener;
    }

    public void startDrag(int position) {
        // Without a Reorderable adapter the call does nothing and no listener is told.
        if (!(getAdapter() instanceof Reorderable)) {
            return;
        }
        dragPosition = position;
        // Keeps a parent, such as a scrolling container, from taking the gesture in the middle of
        // a drag.
        requestDisallowInterceptTouchEvent(true);
        // Uses the touch point stored by the last event, which is where the long press happened.
        follow();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void finishDrag() {
        // Every visible child is reset, because after rebinding the child that follow moved may
        // now sit at any index.
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setScaleX(1f);
            child.setScaleY(1f);
        }
        // Hands touch interception back to the parents.
        requestDisallowInterceptTouchEvent(false);
    }

    private boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // After a move the cells are bound again; the dragged item keeps following the finger.
        if (isDragging()) {
            follow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the branch so that a later startDrag knows where the finger is.
        touchX = event.getX();
        touchY = event.getY();
        if (!isDragging()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: dragging item 2 over cell 5 calls reorder(2, 5) and
                // onPositionChanged(2, 5), then sets dragPosition to 5. Further moves over cell 5
                // do nothing, and the gaps between cells give INVALID_POSITION, so they cause no
                // move either.
                int target = pointToPosition((int) touchX, (int) touchY);
                if (target != INVALID_POSITION && target != dragPosition) {
                    ((Reorderable) getAdapter()).reorder(dragPosition, target);
                    if (dragListener != null) {
                        dragListener.onPositionChanged(dragPosition, target);
                    }
                    // Updated after the callbacks so that they receive the old position as from.
                    dragPosition = target;
                }
                follow();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list's own touch state is reset as if the gesture were cancelled, so no
                // click follows the drop.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                // The copy came from obtain, so it is recycled here once GridView has used it.
                cancel.recycle();
                // The drop listener has to call finishDrag; until it does, dragPosition stays set
                // and every touch is still handled as part of the drag.
                if (dropListener != null) {
                    dropListener.onDrop();
                } else {
                    finishDrag();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    // Moves the dragged cell so that its centre sits under the finger; the other cells stay put.
    private void follow() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child index i is adapter position firstVisible + i, so a scrolled grid still finds
            // the right child; if the dragged item scrolls out of view, no child is moved.
            boolean dragged = getFirstVisiblePosition() + i == dragPosition;
            // Example: a child with left 100 and width 200 has its centre at 200, so a finger at x
            // 350 gives a translation of 150.
            child.setTranslationX(dragged ? touchX - (child.getLeft() + child.getWidth() / 2f) : 0);
            child.setTranslationY(dragged ? touchY - (child.getTop() + child.getHeight() / 2f) : 0);
            child.setScaleX(dragged ? 1.15f : 1f);
            child.setScaleY(dragged ? 1.15f : 1f);
        }
    }
}
