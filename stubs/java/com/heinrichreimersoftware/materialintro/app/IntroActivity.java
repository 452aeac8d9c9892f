// Small replacement for material-intro's IntroActivity: pages through the added slides with back/next buttons (not the real library).
package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranelix.yapsnapp.R;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.view.FadeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    private final List<FragmentSlide> mSlides = new ArrayList<>();
    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FragmentSlide slide = mSlides.get(position);
            // Each slide is its layout inflated straight into the pager, with its background set
            // if one is given. Unlike material-intro, which hosts each FragmentSlide's fragment,
            // this creates no fragment, so fragment code behind a slide never runs here.
            View view = LayoutInflater.from(container.getContext()).inflate(slide.getLayoutRes(), container, false);
            if (slide.getBackground() != 0) {
                view.setBackgroundResource(slide.getBackground());
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };
    private FadeableViewPager mPager;
    private Button mBack;
    private Button mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = new FadeableViewPager(this);
        mPager.setId(R.id.mi_pager);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        mBack = new Button(this);
        mBack.setText("\u2039");
        mBack.setOnClickListener(v -> mPager.setCurrentItem(mPager.getCurrentItem() - 1));
        mNext = new Button(this);
        mNext.setOnClickListener(v -> {
            if (mPager.getCurrentItem() >= mSlides.size() - 1) {
                finish();
            } else {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(mPager);
        root.addView(mBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        root.addView(mNext, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        updateButtons();
    }

    public void addSlide(FragmentSlide slide) {
        mSlides.add(slide);
        mAdapter.notifyDataSetChanged();
        updateButtons();
    }

    private void updateButtons() {
        boolean last = mPager.getCurrentItem() >= mSlides.size() - 1;
        mBack.setVisibility(mPager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
        mNext.setText(last ? getString(android.R.string.ok) : "\u203a");
    }
}
