/*
 * Shows the entry screen, whose one button opens LoginActivity, and sets the toolbar title from
 * resources; the back key does nothing on this screen.
 */
package com.dranelix.yapsnapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.utils.ThemeUtils;

public class StartActivity extends YaPSNappActivity {
    /**
     * Holds the button of this instance. initComponents must run before the
     * listener is set.
     */
    private Button 					btnConnect;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initComponents();
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Initialize the components.
     */
    protected final void initComponents() {
        // Must run after setContentView, since both the button and the toolbar come from the
        // inflated layout.
        btnConnect = (Button) findViewById(R.id.activity_start_connect);

        this.getToolbar().setTitle(R.string.start_activity_title);
    }

    @Override
    protected void onResume() {
        this.overridePendingTransition(R.anim.transition_from_left_in, R.anim.transition_from_left_out);
        super.onResume();
    }

    private void startLoginActivity() {
        // Started without expecting a result; this screen stays on the back stack beneath it.
        final Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

}
