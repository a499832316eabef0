package com.taltalor;

import android.support.v4.view.ViewPager;
import android.view.View;

// Page animation of the image slider: the leaving page fades and shrinks while the next slides in
public class ImageSlider_Anim implements ViewPager.PageTransformer {

    private static final float Min_Scale = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position <= -1 || position >= 1) { // Off screen
            view.setAlpha(0);
        } else if (position <= 0) { // The page moving out to the left
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else { // The page coming in from the right
            view.setAlpha(1 - position);
            view.setTranslationX(view.getWidth() * -position);
            float Scale = Min_Scale + (1 - Min_Scale) * (1 - position);
            view.setScaleX(Scale);
            view.setScaleY(Scale);
        }
    }
}
