/*
 * Signs a user in to PSN, then loads the game lists before handing over to MainActivity. The
 * connect button opens PSNLoginActivity for a result. The returned OAuth token starts
 * GetFriendListService unless its login is empty or already registered. The friend-list broadcast
 * leads to one GetGameListService run for the own profile and one per friend. Each game-list
 * broadcast advances a shared counter toward 1 plus the friend count. When the counter reaches
 * that total, StartActivity is finished if it exists and MainActivity is started with WAS_LOGIN.
 * While connecting, the back key does nothing.
 */
package com.dranelix.yapsnapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.ServiceCallResult;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.services.GetFriendListService;
import com.dranelix.yapsnapp.services.GetGameListService;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends AppCompatActivity {

    /**
     * The views are kept in static fields and are set again by initComponents each time an
     * instance is created.
     */
    private static Button btnConnect;
    private static TextView mMessage;
    /**
     * These counters are static, so all instances share them. onCreate resets them on a fresh start
     * so that each login starts at 0 of 1, where 1 is the own profile; a recreated activity keeps them.
     */
    private static int mNbProfileDone = 0;
    private static int mTotalProfileTodo = 1;
    /**
     * Shown as an indeterminate wave while connecting, and hidden once the progress bar takes
     * over.
     */
    private static SpinKitView mSpinKit;

    /**
     * Sends friend-list results to onReceive and game-list results to onFriendGamesRetrieved.
     * StringUtils.equals returns false for a null action, so an intent without an action is
     * ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("COM.DRANELIX.YAPSNAPP.FILTER_GET_FRIEND_LIST", intent.getAction())) {
                LoginActivity.this.onReceive(intent);
            } else if (StringUtils.equals("COM.DRANELIX.YAPSNAPP.FILTER_GET_GAME_LIST", intent.getAction())) {
                LoginActivity.this.onFriendGamesRetrieved(intent);
            }
        }
    };

    private String mAuthCode;
    /**
     * Set to true when the friend-list call starts; in this class only a failed friend-list result
     * sets it back to false. While it is true, back presses are ignored and the spinner replaces
     * the button.
     */
    private boolean mConnecting = false;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Sets the enter animation for this screen.
        overridePendingTransition(R.anim.transition_from_right_in, R.anim.transition_from_right_out);

        if (savedInstanceState == null) {
            mNbProfileDone = 0;
            mTotalProfileTodo = 1;
        }
        setContentView(R.layout.activity_login);

        IntentFilter intentFilter = new IntentFilter("COM.DRANELIX.YAPSNAPP.FILTER_GET_FRIEND_LIST");
        intentFilter.addAction("COM.DRANELIX.YAPSNAPP.FILTER_GET_GAME_LIST");
        // The receiver stays registered from creation to destruction, so broadcasts sent while
        // the activity is paused are still received here.
        this.registerReceiver(mBroadcastReceiver, intentFilter);

        initToolbar();
        initComponents();

        // Applies only when the framework action bar exists; the toolbar is configured separately
        // in initToolbar.
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setIcon(android.R.color.transparent);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                connectUser();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The navigation icon calls finish directly, not onBackPressed, so mConnecting
                // does not hold it back.
                finish();
            }
        });
        toolbar.setTitle("Authenticate on PSN");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as this
        // instance.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Handles the friend-list result. On success the total becomes 1 for the own profile plus one
     * per friend, so 4 friends give 5. The own profile's game list is requested, the bar starts at
     * 1 of that total, and the friends' requests follow. On failure the connecting state is
     * cleared and the fault string is shown in red.
     */
    public final void onReceive(final Intent intent) {
        final ServiceCallResult result = ServiceCallResult.fromIntent(intent);

        if (result.getResult()) {
            // Reset to 1 before the friends are added, so a repeated result does not add onto an
            // earlier count.
            mTotalProfileTodo = 1;
            List<Profile> friendList = YaPSNappApplication.getInstance().getPsnAccount().getFriendList();
            mTotalProfileTodo += friendList.size();

            new GetGameListService(LoginActivity.this).executeOnExecutor(getParams(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile()));
            updateGameListProgress(1, YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName());
            getFriendsGames();
        } else {
            setConnecting(false);
            mMessage.setText(result.getFaultString());
            mMessage.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
        }

    }

    protected final void initComponents() {
        LoginActivity.btnConnect = (Button) findViewById(R.id.activity_login_connect);

        mSpinKit = (SpinKitView) findViewById(R.id.spin_kit);

        mMessage = (TextView) findViewById(R.id.connecting_message);
    }

    private void connectUser() {

        // Without a network the login screen is never opened; only the message changes.
        if (YaPSNappApplication.getInstance().isNetworkAvailable()) {
            final Intent psnLogin = new Intent(this, PSNLoginActivity.class);
            // 666 is the request code that onActivityResult checks before reading the token.
            startActivityForResult(psnLogin, 666);
        } else {
            mMessage.setText("No network detected");
        }
    }

    /**
     * Rejects a token with an empty login, and shows a non-cancelable dialog when the login is
     * already registered; neither case starts a service or changes mConnecting.
     */
    private void connectUser(OAuthToken authToken) {
        if (StringUtils.isEmpty(authToken.getLogin())) {
            mMessage.setText("Error email account is empty.");
            return;
        }
        if (YaPSNappApplication.getInstance().isAccountAlreadyRegistered(authToken.getLogin())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.login_activity_account_already_registered_title, authToken.getLogin()))
                    .setMessage(R.string.login_activity_account_already_registered_message)
                    .setCancelable(false)
                    .setPositiveButton("OK", null);
            builder.create().show();
        } else {
            final ServiceCallParamBean params = new ServiceCallParamBean();
            params.setUsername(authToken.getLogin());
            params.setAuthToken(authToken);
            // isLogin true marks this as the sign-in call, unlike the game-list calls built by
            // getParams, which set it to false.
            params.setIsLogin(true);

            new GetFriendListService(this).execute(params);
            setConnecting(true);
        }
    }

    public void setConnecting(boolean connecting) {
        this.mConnecting = connecting;
        // A new white Wave drawable is set on each call; the spinner and the connect button are
        // shown in turn, never together.
        Wave wave = new Wave();
        wave.setColor(ContextCompat.getColor(this, R.color.white));
        mSpinKit.setIndeterminateDrawable(wave);
        mSpinKit.setVisibility((mConnecting ? View.VISIBLE : View.INVISIBLE));
        btnConnect.setVisibility((!mConnecting ? View.VISIBLE : View.INVISIBLE));
        mMessage.setText(mConnecting ? getString(R.string.login_activity_progress_dialog_connect) : "");
        mMessage.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * The bar's maximum is reset to the current total on every call, so it follows changes to
     * mTotalProfileTodo. score is the count shown, for example 3 of 5, with the player's name
     * appended. The spinner is hidden once the bar appears.
     */
    public void updateGameListProgress(int score, String player) {
        AnimateHorizontalProgressBar bar = (AnimateHorizontalProgressBar) findViewById(R.id.animate_progress_bar);
        bar.setMax(mTotalProfileTodo);
        bar.setProgress(score);
        bar.setVisibility(View.VISIBLE);
        mSpinKit.setVisibility(View.INVISIBLE);
        mMessage.setText(getString(R.string.login_activity_progress_dialog_friends, score, mTotalProfileTodo) + " " + player);
    }

    private void logDebug(final String pMessage) {

        Log.d(this.getClass().getSimpleName(), pMessage);
    }

    /**
     * Retrieves the game list of every friend, one after another when there are many profiles.
     */
    private final void getFriendsGames() {

        final List<Profile> profiles = YaPSNappApplication.getInstance().getPsnAccount().getFriendList();
        // The threshold applies to the total with the own profile included. Below 100, each
        // request goes through executeOnExecutor; from 100 on, each goes through
        // executeOnSerialExecutor. For example, 99 friends give a total of 100 and take the second
        // path.
        if (mTotalProfileTodo < 100) {
            for (final Profile profile : profiles) {
                new GetGameListService(this).executeOnExecutor(getParams(profile));
            }
        } else {
            for (final Profile profile : profiles) {
                new GetGameListService(this).executeOnSerialExecutor(getParams(profile));
            }
        }
    }

    /**
     * Builds game-list parameters from the tokens stored on the account rather than from the OAuth
     * token. They are marked as not a login and as coming from this activity, with the profile's
     * name as the PSN id.
     */
    private ServiceCallParamBean getParams(final Profile profile) {

        final ServiceCallParamBean params = new ServiceCallParamBean();
        params.setUsername(YaPSNappApplication.getInstance().getPsnAccount().getUsername());
        params.setIsLogin(false);
        params.setIsFromLoginActivity(true);
        params.setAccessToken(YaPSNappApplication.getInstance().getPsnAccount().getAccessToken());
        params.setTokenExpirationDate(YaPSNappApplication.getInstance().getPsnAccount().getTokenExpirationDate());
        params.setRefreshToken(YaPSNappApplication.getInstance().getPsnAccount().getRefreshToken());
        params.setProfile(profile);
        params.setPsnId(profile.getName());

        return params;
    }

    public final void onFriendGamesRetrieved(final Intent pIntent) {

        final ServiceCallResult result =
                ServiceCallResult.fromIntent(pIntent);
        final String psnName = pIntent.getStringExtra("PSN_NAME");
        // Incremented before the result is checked, so a profile whose games failed to load still
        // counts toward the total.
        mNbProfileDone += 1;

        if (result.getResult()) {
           // Progress is redrawn only on success; a failure shows a toast instead.
           updateGameListProgress(mNbProfileDone, psnName);
        } else {
            Toast.makeText(this, "ERROR Retrieving games for " + psnName, Toast.LENGTH_SHORT).show();
        }

        // The hand-over happens on the broadcast that makes the count equal the total, for example
        // the fifth of 5.
        if (mNbProfileDone == mTotalProfileTodo) {
            if (StartActivity.getInstance() != null) {
                StartActivity.getInstance().finish();
            }
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("WAS_LOGIN", true);
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the
            // task; StartActivity has already been finished above.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        if (id == android.R.id.home) {
           onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while connecting, so the user cannot leave mid-login this way.
        if (!mConnecting) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 666 is handled; a cancelled login leaves the screen
        // as it was.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            OAuthToken token = (OAuthToken) data.getSerializableExtra("oauth_token");
            connectUser(token);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
