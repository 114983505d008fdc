// Stand-in for the image slider com.smarteist.autoimageslider (SliderAnimations): accepted; the stand-in switches pages without animation.
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }
