// Small replacement for material-intro's FadeableViewPager: a plain ViewPager (not the real library).
package com.heinrichreimersoftware.materialintro.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class FadeableViewPager extends ViewPager {
    public FadeableViewPager(Context context) {
        super(context);
    }
}
