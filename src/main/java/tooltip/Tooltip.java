/*
 * Builder collects the target, colour, text, text size and listener. show then creates the Tooltip
 * in a callback posted to the target, after layout. The constructor builds a white TextView on a
 * rounded bubble scaled by density, inside a focusable PopupWindow that closes on outside touches.
 * cancel and dismiss both only close the popup; only a tap on the bubble reaches the listener.
 */
package tooltip;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble shown under a view. A tap closes it and calls the listener with BUTTON_POSITIVE.
 */
public class Tooltip implements DialogInterface {

    private final PopupWindow popup;

    private Tooltip(Builder builder) {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        // 12 dp of padding and 8 dp corners; at density 2 that is 24 px and 16 px.
        int padding = (int) (12 * density);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(builder.color);
        bubble.setCornerRadius(8 * density);
        text.setBackground(bubble);
        // The popup is as wide as the target, or 300 dp when the target still has width 0. The
        // last argument makes the popup focusable.
        popup = new PopupWindow(text, builder.target.getWidth() > 0 ? builder.target.getWidth() : (int) (300 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        text.setOnClickListener(v -> {
            dismiss();
            // The popup closes before the listener runs. A touch outside closes it without calling
            // the listener.
            if (builder.listener != null) builder.listener.onClick(this, BUTTON_POSITIVE);
        });
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View target;
        /**
         * Defaults: a dark grey bubble and 40 px text.
         */
        private int color = Color.DKGRAY;
        private String text;
        private float textSize = 40;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** Text size in pixels. */
        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the bubble once the target is laid out and attached to its window. */
        public void show() {
            target.post(() -> {
                // A target that is detached by the time the callback runs gets no bubble and no
                // listener call.
                if (target.getWindowToken() != null) new Tooltip(this).popup.showAsDropDown(target);
            });
        }
    }
}
