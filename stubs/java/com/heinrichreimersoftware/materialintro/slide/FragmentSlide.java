// Small replacement for material-intro's FragmentSlide: a slide showing one layout on a background colour (not the real library).
package com.heinrichreimersoftware.materialintro.slide;

public class FragmentSlide {
    private final int mBackgroundRes;
    private final int mLayoutRes;

    private FragmentSlide(Builder builder) {
        mBackgroundRes = builder.mBackgroundRes;
        mLayoutRes = builder.mLayoutRes;
    }

    public int getBackground() {
        return mBackgroundRes;
    }

    public int getLayoutRes() {
        return mLayoutRes;
    }

    public static class Builder {
        private int mBackgroundRes;
        private int mLayoutRes;

        public Builder background(int backgroundRes) {
            mBackgroundRes = backgroundRes;
            return this;
        }

        public Builder fragment(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(this);
        }
    }
}
