// Stand-in for the image slider com.smarteist.autoimageslider (DrawController): holds the indicator click listener type.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
