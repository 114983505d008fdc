// Stand-in for the image slider com.smarteist.autoimageslider (IndicatorAnimationType): accepted; the stand-in's dots do not animate.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { WORM }
