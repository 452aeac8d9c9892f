/*
 * Shows a four-slide introduction over the login background. Each slide is a layout fragment with
 * a transparent background, so the shared background stays visible behind all of them.
 */
package com.dranelix.yapsnapp.activity;

import android.os.Bundle;

import com.dranelix.yapsnapp.R;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.view.FadeableViewPager;

public class MainIntroActivity extends IntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The library's layout, including the pager, only exists after the super call, so the
        // findViewById below must come after it.
        super.onCreate(savedInstanceState);

        ((FadeableViewPager)findViewById(R.id.mi_pager)).setBackgroundResource(R.drawable.login_background);

        // Slides appear in the order added: theme, quick actions, filter, messages.
        addSlide(new FragmentSlide.Builder()
                .background(R.color.transparent)
                .fragment(R.layout.app_intro_theme)
                .build());

        addSlide(new FragmentSlide.Builder()
                .background(R.color.transparent)
                .fragment(R.layout.app_intro_quick_action)
                .build());

        addSlide(new FragmentSlide.Builder()
                .background(R.color.transparent)
                .fragment(R.layout.app_intro_filter)
                .build());

        addSlide(new FragmentSlide.Builder()
                .background(R.color.transparent)
                .fragment(R.layout.app_intro_messages)
                .build());
    }
}
