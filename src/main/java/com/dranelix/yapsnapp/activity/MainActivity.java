/*
 * Hosts the app's main screen: a navigation drawer whose items swap one content fragment at a time
 * into the container, plus actions that open a help page, a support email with a copy of the local
 * database attached, account management and a disconnect dialog. onCreate wires the views,
 * toolbar, drawer and header, then picks the first screen from saved state, the start-screen
 * preference or a notification extra. The currentFragment and mCurrentSelectedMenuItem fields are
 * read by the drawer listener, back handling and the premium refresh, so they are updated
 * together. A message-refresh event posts a notification that reopens this activity on the
 * messages screen and updates the drawer's unread count.
 */
package com.dranelix.yapsnapp.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Message;
import com.dranelix.yapsnapp.dao.gen.MessageDao;
import com.dranelix.yapsnapp.event.NewMessageResult;
import com.dranelix.yapsnapp.fragment.ConversationListFragment;
import com.dranelix.yapsnapp.fragment.FriendListFragment;
import com.dranelix.yapsnapp.fragment.GameListFragment;
import com.dranelix.yapsnapp.fragment.NotificationFragment;
import com.dranelix.yapsnapp.fragment.PreferencesFragment;
import com.dranelix.yapsnapp.fragment.YaPSNappFragment;
import com.dranelix.yapsnapp.notification.NotificationReceiver;
import com.dranelix.yapsnapp.rater.RateMeMaybe;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends YaPSNappActivity {

    /**
     * Fragment last passed to a loadFragment overload. It is assigned before the transaction
     * commits, so it may not be attached yet. Back handling and premium updates dispatch to it by
     * its type.
     */
    Fragment currentFragment;


    // ======================================================
    // Interface
    // ======================================================
    private DrawerLayout mDrawerLayout;

    NavigationView mNavigationView;

    FrameLayout mContentFrame;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Drawer item id of the screen being shown. A click on this same id is ignored, and it is
     * restored from saved state under the CURRENT_FRAGMENT key.
     */
    private int mCurrentSelectedMenuItem = R.id.navigation_friend_list;


    // ======================================================
    // Implemented abstract methods
    // ======================================================
    @Override
    protected void setUpToolbar() {
        // The toolbar may be absent from the layout, so every toolbar call in this class is
        // guarded by a null check.
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
        }
    }


    // ======================================================
    // Methods
    // ======================================================
    private void setUpNavDrawer() {
        if (getToolbar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getToolbar().setNavigationIcon(R.drawable.ic_navigation_drawer);

            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }

        // The toggle listens to drawer slides. On open and close it invalidates the options menu
        // so the menu is rebuilt, then resyncs the indicator state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                syncState();
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes on every click, including reselection and the blocked premium
                // item.
                mDrawerLayout.closeDrawer(GravityCompat.START);

                // No action if already the selected item
                if (mCurrentSelectedMenuItem == menuItem.getItemId()) {
                    return true;
                }

                // Messages is only for the paid version. Free users get the premium alert, and the
                // check mark is put back on the previous item because the selection field is left
                // unchanged.
                if (menuItem.getItemId() == R.id.navigation_messages && !YaPSNappApplication.getInstance().isPaidVersion()) {
                    openPremiumAlert();
                    mNavigationView.getMenu().findItem(mCurrentSelectedMenuItem).setChecked(true);
                    return true;
                }

                mCurrentSelectedMenuItem = menuItem.getItemId();
                menuItem.setChecked(true);

                // FAQ and contact launch external activities but still become the selected id,
                // while the current fragment stays in the container.
                switch (mCurrentSelectedMenuItem) {
                    case R.id.navigation_friend_list:
                        loadFragment(new FriendListFragment());
                        break;

                    case R.id.navigation_profile:
                        loadFragment(new GameListFragment());
                        break;

                    case R.id.navigation_notifications:
                        loadFragment(new NotificationFragment());
                        break;

                    case R.id.navigation_messages:
                        loadFragment(new ConversationListFragment());
                        break;

                    case R.id.navigation_settings:
                        loadFragment(new PreferencesFragment());
                        break;

                    case R.id.navigation_faq:
                        openFaq();
                        break;

                    case R.id.navigation_contact:
                        openContactUs();
                        break;
                }
                return true;
            }
        });
    }


    private void initDrawerHeader() {
        View headerLayout = mNavigationView.getHeaderView(0);

        // The header is filled only when an account is loaded; otherwise its labels and buttons
        // keep their layout defaults.
        if (YaPSNappApplication.getInstance().getPsnAccount() != null) {
            TextView emailTv = (TextView) headerLayout.findViewById(R.id.drawerHeaderEmailTextView);
            emailTv.setText(YaPSNappApplication.getInstance().getPsnAccount().getUsername());

            TextView usernameTv = (TextView) headerLayout.findViewById(R.id.drawerHeaderUsernameTextView);
            usernameTv.setText(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName());

            ImageView avatarImgView = (ImageView) headerLayout.findViewById(R.id.drawerHeaderAvatarImgView);
            Picasso.get()
                    .load(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getAvatar())
                    .into(avatarImgView);

            headerLayout.findViewById(R.id.drawerHeaderChangeAccountBtn).setVisibility(View.VISIBLE);
            headerLayout.findViewById(R.id.drawerHeaderDisconnectAccountBtn).setVisibility(View.VISIBLE);

            headerLayout.findViewById(R.id.drawerHeaderChangeAccountBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openChangeAccountPanel();
                }
            });

            headerLayout.findViewById(R.id.drawerHeaderDisconnectAccountBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDisconnectConfirmDialog();
                }
            });
        }
    }


    /**
     * Stops the outgoing fragment's refresh animation and builds a fade replace transaction, then
     * commits it 350 ms later through a Handler on the calling (main) thread. If the activity is
     * finishing by then, the transaction is dropped. commitAllowingStateLoss lets the commit run
     * even after state was saved. Any exception from the commit or the premium update is caught
     * and ignored.
     */
    private void loadFragment(final YaPSNappFragment newFragment) {
        if (currentFragment instanceof YaPSNappFragment) {
            ((YaPSNappFragment) currentFragment).stopRefreshAnimation();
        }

        currentFragment = newFragment;
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.transition_fade_in, R.anim.transition_fade_out);
        fragmentTransaction.replace(R.id.container, newFragment);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isFinishing()) {
                        fragmentTransaction.commitAllowingStateLoss();

                        // Update UI theme according to the mode enabled / disabled
                        updatePremiumUi(YaPSNappApplication.getInstance().isPaidVersion());
                    }
                }
                catch (Exception e) {

                }
            }
        }, 350);
    }


    /**
     * The preference variant commits at once, with no delay and no premium UI update.
     */
    private void loadFragment(final PreferenceFragmentCompat newFragment) {
        if (currentFragment instanceof YaPSNappFragment) {
            ((YaPSNappFragment) currentFragment).stopRefreshAnimation();
        }

        currentFragment = newFragment;
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.transition_fade_in, R.anim.transition_fade_out);
        fragmentTransaction.replace(R.id.container, newFragment);
        fragmentTransaction.commit();
    }


    // ======================================================
    // Overridden methods
    // ======================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Get theme
        ThemeUtils.applyTheme(this);

        // Super call
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);

        mContentFrame = (FrameLayout) findViewById(R.id.container);

        // Init toolbar
        setUpToolbar();

        // Init Nav drawer
        setUpNavDrawer();

        // Init drawer header
        initDrawerHeader();

        // Intents built in onMessageRefreshedEvent carry OPEN_MESSAGES=true.
        boolean startFromNotification = false;
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            startFromNotification = receivedIntent.getBooleanExtra("OPEN_MESSAGES", false);
        }

        // Load default navigation item depending on settings
        if (savedInstanceState != null) {
            // Only the settings screen is ever saved (see onSaveInstanceState), so other screens
            // fall back to the friend list here.
            mCurrentSelectedMenuItem = savedInstanceState.getInt("CURRENT_FRAGMENT", R.id.navigation_friend_list);
        }
        else {
            // Preference values FRIEND, PROFILE and MESSAGE map to drawer items. Any other value
            // keeps the field's initial friend-list id.
            String startScreen = PreferenceManager.getString(PreferenceKey.START_SCREEN, "FRIEND");
            Log.d(getClass().getSimpleName(), "Default screen is " + startScreen);
            if (startScreen.equals("FRIEND")) {
                mCurrentSelectedMenuItem = R.id.navigation_friend_list;
            }
            else if (startScreen.equals("PROFILE")) {
                mCurrentSelectedMenuItem = R.id.navigation_profile;
            }
            else if (startScreen.equals("MESSAGE")) {
                mCurrentSelectedMenuItem = R.id.navigation_messages;
            }
        }

        // Override parameter if intent comes from notification
        if (startFromNotification) {
            // A notification launch overrides both the saved state and the preference.
            mCurrentSelectedMenuItem = R.id.navigation_messages;
        }

        // Same id-to-screen mapping as the drawer listener, applied without the premium check.
        switch (mCurrentSelectedMenuItem) {
            case R.id.navigation_friend_list:
                loadFragment(new FriendListFragment());
                break;

            case R.id.navigation_profile:
                loadFragment(new GameListFragment());
                break;

            case R.id.navigation_messages:
                loadFragment(new ConversationListFragment());
                break;

            case R.id.navigation_notifications:
                loadFragment(new NotificationFragment());
                break;


            case R.id.navigation_settings:
                loadFragment(new PreferencesFragment());
                break;

            case R.id.navigation_faq:
                openFaq();
                break;

            case R.id.navigation_contact:
                openContactUs();
                break;
        }

        // Rater
        RateMeMaybe rater = new RateMeMaybe(this);
        // Configures the rating prompt's limits and texts, then run() hands control to the rater.
        rater.setPromptMinimums(10, 14, 10, 7);
        rater.setDialogMessage(getString(R.string.app_rater_message));
        rater.setDialogTitle(getString(R.string.app_rater_title));
        rater.setPositiveBtn(getString(R.string.app_rater_ok));
        rater.setNegativeBtn(getString(R.string.app_rater_never));
        rater.setNeutralBtn(getString(R.string.app_rater_later));
        rater.run();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only the settings id is stored. Example: rotating on the profile screen saves nothing,
        // so onCreate then reads the preference and shows the start screen instead.
        if (mCurrentSelectedMenuItem == R.id.navigation_settings) {
            outState.putInt("CURRENT_FRAGMENT", mCurrentSelectedMenuItem);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after the activity's state has been restored.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggles
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressed() {
        // Back is handled in order: close an open drawer; on the friend list, delegate to that
        // fragment; for another app fragment that returns false, go back to the friend list; on
        // the settings screen, go back to the friend list. super.onBackPressed is never called
        // here.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if (mCurrentSelectedMenuItem == R.id.navigation_friend_list) {
            ((FriendListFragment)currentFragment).onBackPressed();
        }
        // If the current fragment does nothing if back is pressed or it's the default fragment: simply display the default fragment
        else if ((currentFragment instanceof YaPSNappFragment && ((YaPSNappFragment) currentFragment).onBackPressed() == false)) {
            MenuItem menuItem = mNavigationView.getMenu().findItem(R.id.navigation_friend_list);
            menuItem.setChecked(true);
            mCurrentSelectedMenuItem = menuItem.getItemId();
            loadFragment(new FriendListFragment());
        }
        // If we're in the settings view
        else if (currentFragment instanceof PreferenceFragmentCompat) {
            MenuItem menuItem = mNavigationView.getMenu().findItem(R.id.navigation_friend_list);
            menuItem.setChecked(true);
            mCurrentSelectedMenuItem = menuItem.getItemId();
            loadFragment(new FriendListFragment());
        }
    }



    // ======================================================
    // Getters / Setters
    // ======================================================
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    // ======================================================
    // Interface events
    // ======================================================
    public void openFaq() {
        String selectedLocale = YaPSNappApplication.getInstance().getSelectedLocale();
        String url = "http://support.example/helpdesk/?page_id=13";

        // StringUtils.equals tolerates a null locale, which gets the default-language page; only
        // fr_FR and pt_PT add a language parameter.
        if (StringUtils.equals(selectedLocale, "fr_FR") == true) {
            url += "&lang=fr";
        }
        else if (StringUtils.equals(selectedLocale, "pt_PT") == true) {
            url += "&lang=pt";
        }

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(myIntent);
    }


    public void openContactUs() {
        // A mailto URI limits the chooser to apps that handle email.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@mail.example", null));

        // When the database file is readable, a copy of it is attached. An IOException during the
        // copy is ignored, and the email is sent without the attachment.
        File db = YaPSNappApplication.getInstance().getDatabasePath("yapsnapp-db");
        if (db.exists() && db.canRead()) {
            try {
                // The copy stays in the app's private cache; the chosen mail app reads it through
                // a content URI that this intent grants.
                File file = new File(getCacheDir(), "yapsnapp_copy.db");
                copy(db, file);
                Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                i.putExtra(Intent.EXTRA_STREAM, fileUri);
                // Setting ClipData makes the read-grant flag apply to the attached URI when the
                // chooser passes the intent on.
                i.setClipData(ClipData.newRawUri(null, fileUri));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            catch (IOException e) {
            }
        }

        i.putExtra(Intent.EXTRA_SUBJECT, "[YaPSNapp Android] - Support");
        // The body starts with blank lines for the user's text, then the version (with an F suffix
        // for the paid version), device model, OS release and device id.
        i.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + "YaPSNapp version: " + YaPSNappApplication.getCompleteVersion() + (YaPSNappApplication.getInstance().isPaidVersion() == true ? "F" : "") + "\n" + "Hardware: " + Build.MODEL + "\n" + "Os Version: " + Build.VERSION.RELEASE + "\n" + "UDID: " + YaPSNappApplication.getDeviceId_2());
        startActivity(Intent.createChooser(i, "Email"));
    }



    /**
     * Streams the file through a 1024-byte buffer, overwriting dst. The loop ends when read
     * returns -1 at end of file. Both streams are closed even if a read or write throws.
     */
    private void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }



    public void openProfile() {
        // Selects the profile item by its position (index 1), so this depends on the drawer menu
        // order.
        mNavigationView.getMenu().getItem(1).setChecked(true);
        mCurrentSelectedMenuItem = R.id.navigation_profile;
        loadFragment(new GameListFragment());
    }


    private void openChangeAccountPanel() {
        Intent intent= new Intent(this, ManageAccountActivity.class);
        startActivity(intent);
    }


    private void openDisconnectConfirmDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.dialog_disconnect_account_message)
                .setPositiveButton(R.string.dialog_disconnect_account_message_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disconnectAccount();
                    }

                })
                .setNegativeButton(R.string.dialog_disconnect_account_message_cancel, null)
                .show();
    }


    private void disconnectAccount() {
        // Remove local set of informations
        YaPSNappApplication.getInstance().disconnectAccount();

        // Launch launcher activity (in order to display manage account screen)
        Intent intent= new Intent(this, YaPSNappLauncherActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so back does not return to the disconnected account.
        finish();
    }


    // ======================================================
    // Premium management
    // ======================================================
    @Override
    protected void updatePremiumUi(boolean updateView) {
        // Only app fragments are forwarded; the settings fragment is left as is.
        if (currentFragment instanceof YaPSNappFragment) {
            ((YaPSNappFragment)currentFragment).updatePremiumUi(updateView);
        }
    }


    /*
     * Event subscribers
    */
    @SuppressWarnings("UnusedDeclaration")
    public final void onMessageRefreshedEvent(NewMessageResult event) {
        // Event handler. Nothing is shown when no new messages arrived.
        Log.d(getClass().getSimpleName(), "Retrieved " + event.getNbNewMessages() + " new messages.");
        if (event.getNbNewMessages() > 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Open application if not already started
            Intent resultIntent = new Intent(this, MainActivity.class);
            // A timestamp action makes each intent distinct, and FLAG_CANCEL_CURRENT cancels any
            // earlier pending intent, so the newest one with its extras is the one used.
            resultIntent.setAction(Long.toString(System.currentTimeMillis()));
            // CLEAR_TOP with SINGLE_TOP reuses a running instance at the top of the task instead
            // of stacking a new one.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.putExtra("OPEN_MESSAGES", true);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Notify system
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(NotificationReceiver.getSmallIconId(this))
                    .setLargeIcon(NotificationReceiver.getLargeIcon(this))
                    .setContentTitle(getString(R.string.notification_new_message_title))
                    .setContentText(getString(R.string.notification_new_message_message, event.getNbNewMessages()))
                    .build();

            // A fixed id makes each new-message notification replace the previous one.
            manager.notify(9999, notification);

            // Update nb of unread  messages
            updateDrawerNumberMessages();
        }
    }


    /**
     * Counts unread messages for the current account and shows the count after the Messages label.
     * For example, 3 unread gives the label followed by "(3)", and 0 restores the plain label. A
     * loaded account is required.
     */
    public void updateDrawerNumberMessages() {
        QueryBuilder<Message> qb = YaPSNappApplication.getInstance().getDaoSession().getMessageDao().queryBuilder();
        qb.where(qb.and(MessageDao.Properties.IsRead.eq(false), MessageDao.Properties.PsnAccountId.eq(YaPSNappApplication.getInstance().getPsnAccount().getId())));

        long nbMessages = qb.count();
        if (nbMessages == 0) {
            mNavigationView.getMenu().findItem(R.id.navigation_messages).setTitle(getString(R.string.drawer_item_messages));
        }
        else {
            mNavigationView.getMenu().findItem(R.id.navigation_messages).setTitle(getString(R.string.drawer_item_messages) + "            (" + nbMessages + ")");
        }
    }


    // ======================================================
    // Public methods
    // ======================================================
    public ConversationListFragment getConversationListFragment() {
        // Callers get null whenever another screen is shown.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof ConversationListFragment) {
            return (ConversationListFragment)getCurrentFragment();
        }
        return null;
    }
}
