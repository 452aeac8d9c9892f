/*
 * Home-screen widget provider that fills each widget instance with the current profile's name and
 * four trophy counts, attaches a list backed by WidgetService with an empty-state view, and wires
 * a refresh button. The refresh button sends a broadcast with a private action back to this same
 * class. onReceive catches that action and re-runs the per-instance update for every instance of
 * this provider, the same update that onUpdate runs.
 */
package com.dranelix.yapsnapp.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.widget.WidgetService;

/**
 * Implementation of App Widget functionality.
 */
public class YaPSNappWidget extends AppWidgetProvider {

    /**
     * Only getPendingSelfIntent and onReceive use this action string, so both sides must use this
     * constant.
     */
    private static final String SYNC_CLICKED = "automaticWidgetSyncButtonClick";

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent remoteAdapterIntent = new Intent(context, WidgetService.class);
        remoteAdapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        // Intents that differ only in extras are treated as equal, so the widget id is also
        // encoded into the data URI to give each instance its own adapter intent.
        remoteAdapterIntent.setData(Uri.parse(remoteAdapterIntent.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(R.id.widget_friend_list, remoteAdapterIntent);
        // When the adapter reports no items, the view with this id is shown in place of the list.
        views.setEmptyView(R.id.widget_friend_list,R.id.widget_empty_view);

        // Each line reads the current profile from the application's account afresh; an account
        // with a current profile must exist by the time a widget updates.
        views.setTextViewText(R.id.widget_account_name, YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName());
        views.setTextViewText(R.id.widget_trophy_bronze, YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getTrophyBronze() + "");
        views.setTextViewText(R.id.widget_trophy_silver, YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getTrophySilver() + "");
        views.setTextViewText(R.id.widget_trophy_gold, YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getTrophyGold() + "");
        views.setTextViewText(R.id.widget_trophy_platinum, YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getTrophyPlatinum() + "");

        views.setOnClickPendingIntent(R.id.widget_refresh, getPendingSelfIntent(context, SYNC_CLICKED));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // An explicit intent directed at the current class (the "self").
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // Request code 0 and flags 0 mean every call with the same action matches the same
        // PendingIntent, so all widget instances share one refresh intent.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private void fetchData(Context context) {
        // Builds non-login service parameters from the stored account's username, access token,
        // token expiry date and refresh token.
        ServiceCallParamBean psParams = new ServiceCallParamBean();
        psParams.setUsername(YaPSNappApplication.getInstance().getPsnAccount().getUsername());
        psParams.setIsLogin(false);
        psParams.setAccessToken(YaPSNappApplication.getInstance().getPsnAccount().getAccessToken());
        psParams.setTokenExpirationDate(YaPSNappApplication.getInstance().getPsnAccount().getTokenExpirationDate());
        psParams.setRefreshToken(YaPSNappApplication.getInstance().getPsnAccount().getRefreshToken());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts, such as updates, to onUpdate
        // and the other callbacks; the custom refresh action is checked only after that.
        super.onReceive(context, intent);

        if (SYNC_CLICKED.equals(intent.getAction())) {
            Log.d("WIDGET---", "Hop, clic sur refresh manuel !");

            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, YaPSNappWidget.class);
            // Asks the manager for the ids of all instances of this provider, so one click
            // refreshes every placed widget, not only the one tapped.
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, mgr, appWidgetId);
            }
        }
    }
}
