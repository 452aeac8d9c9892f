package com.dranelix.yapsnapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;

/**
 * Wraps a view in a corner banner and a click-swallowing overlay when the "premium" attribute in
 * PREMIUM_NS is true. Otherwise views pass through unchanged.
 */
public class PremiumHandler {
    private static final boolean PREMIUM_DEFAULT = false;
    private static final String PREMIUM_NS = "http://www.dranelix.com/preference/premium";
    private static final String PREMIUM_ATTR = "premium";

    private static final String TAG_PREMIUM_BANNER = "premium_banner_image";
    private static final String TAG_PREMIUM_GLASSPANE = "premium_banner_glass_pane";

    private Context context;
    private boolean mIsPremiumOnlyFeature = PREMIUM_DEFAULT;

    public PremiumHandler(Context context, AttributeSet attrs) {
        super();
        this.context = context;
        if (attrs != null) {
            // If attrs is null or the attribute is missing, the flag stays false and the feature
            // stays unlocked.
            mIsPremiumOnlyFeature = attrs.getAttributeBooleanValue(PREMIUM_NS,
                    PREMIUM_ATTR, PREMIUM_DEFAULT);
        }
    }

    /* create a premium banner wrapping the specified layout */
    public View onCreateView(View view) {
        // Views that are not premium-only come back unwrapped, so onBindView finds no tagged
        // children here and only runs its null-checked branch.
        if (!mIsPremiumOnlyFeature) {
            return view;
        }

        // premium banner is at top right of the view
        ImageView bannerImage = new ImageView(context);
        // onBindView finds the banner and the pane again by these tags, not by stored references,
        // so the tag strings must match.
        bannerImage.setTag(TAG_PREMIUM_BANNER);
        bannerImage.setImageResource(R.drawable.full_banner);
        bannerImage.setPadding(0, 0, 0, 0);

        // stick it on
        RelativeLayout wrapper = new RelativeLayout(context);
        // -1 is MATCH_PARENT for both dimensions, so the wrapped view fills the wrapper.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(-1,
                -1);

        wrapper.addView(view, mlp);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.setMargins(0, 0, 0, 0);
        // The banner is added after the content so it draws on top of it.
        wrapper.addView(bannerImage, rlp);

        // now stick on a glass pane over the wrapper,
        // to prevent access to the view the user isn't allowed
        FrameLayout window = new FrameLayout(context);
        window.addView(wrapper);

        // now make a glass pane
        View glassPane = new View(context);
        glassPane.setTag(TAG_PREMIUM_GLASSPANE);
        // Clickable with a no-op listener, so touches are consumed instead of reaching the view
        // underneath.
        glassPane.setClickable(true);
        glassPane.setVisibility(View.VISIBLE);
        glassPane.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clicks on a locked view are swallowed and do nothing
            }

        });
        // It is added last with the FrameLayout's default MATCH_PARENT params. It covers the whole
        // wrapper, draws above it and gets touches first.
        window.addView(glassPane);

        // Applies the current paid state at once, so in the paid version the view is unlocked from
        // the start.
        onBindView(window);
        return window;
    }

    /**
     * Shows or hides the premium banner and glass pane depending on whether
     * the feature is premium only and the app is the paid version.
     *
     * @param window
     *            The updated View.
     */
    public void onBindView(View window) {
        final boolean paidVersion = YaPSNappApplication.Companion.getInstance().isPaidVersion();

        // Only reached with the flag set, and onCreateView always adds both tagged views in that
        // case.
        if (mIsPremiumOnlyFeature && !paidVersion) {
            View glassPane = window
                    .findViewWithTag(TAG_PREMIUM_GLASSPANE);
            glassPane.setClickable(true);
            glassPane.setVisibility(View.VISIBLE);
            window.findViewWithTag(TAG_PREMIUM_BANNER).setVisibility(View.VISIBLE);

        } else {
            // The null checks let this run on a view that onCreateView returned unwrapped.
            if (window.findViewWithTag(TAG_PREMIUM_GLASSPANE) != null) {
                window.findViewWithTag(TAG_PREMIUM_GLASSPANE).setClickable(false);
                ((View) window.findViewWithTag(TAG_PREMIUM_GLASSPANE)).setVisibility(View.INVISIBLE);
            }
            if (window.findViewWithTag(TAG_PREMIUM_BANNER) != null) {
                window.findViewWithTag(TAG_PREMIUM_BANNER).setVisibility(View.INVISIBLE);
            }

        }
    }

}
