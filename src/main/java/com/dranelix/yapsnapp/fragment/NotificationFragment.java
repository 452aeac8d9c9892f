/*
 * Lists the stored notifications for the current app language, newest first, and marks one as read
 * when its message link is tapped. The language is "fr" when the selected locale starts with "fr"
 * and "en" for anything else. The loaded list is kept in notifs and shared by the adapter and the
 * click handler. Because the handler flips the read flag on the same object the adapter shows,
 * notifyDataSetChanged is enough to redraw it. initComponents must run after contentView is
 * inflated and before the adapter is attached.
 */
package com.dranelix.yapsnapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.dao.gen.Notification;
import com.dranelix.yapsnapp.dao.gen.NotificationDao;
import com.dranelix.yapsnapp.list.notification.adapter.NotificationListAdapter;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.util.List;

public class NotificationFragment extends YaPSNappFragment {
    View.OnClickListener clickListener;
    ListView mNotifList;
    List<Notification> notifs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = inflater.inflate(R.layout.fragment_notification, container, false);
        // Looks up the ListView inside contentView, so it has to follow the inflation above.
        initComponents();

        // Only a prefix test is made: "fr_CA" gives "fr", while "pt_PT" or "de_DE" give "en".
        String language = YaPSNappApplication.getInstance().getSelectedLocale().startsWith("fr")?
                "fr":
                "en";

        // Queries by the Lang column and sorts by CreationDate in descending order. The returned
        // objects are the ones the adapter displays and that onLinkClicked later updates.
        notifs =
                YaPSNappApplication.getInstance().getDaoSession().getNotificationDao().queryBuilder()
                        .where(NotificationDao.Properties.Lang.eq(language))
                        .orderDesc(NotificationDao.Properties.CreationDate)
                        .list();

        clickListener = generateLinkClickListener();
        mNotifList.setAdapter(new NotificationListAdapter(getActivity(), notifs, clickListener));

        getToolbar().setTitle(R.string.title_activity_notification);
        getToolbar().setSubtitle("");
        getToolbar().setBackgroundColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorPrimary));

        return contentView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected void initComponents() {
        mNotifList = (ListView) contentView.findViewById(R.id.listViewNotifications);
    }


    public void onLinkClicked(View view) {
        // The clicked view's tag is the adapter's ViewHolder. Its hidden ident is matched against
        // Notification.getIdent to find the row's notification.
        String hiddenIdent = ((NotificationListAdapter.ViewHolder) view.getTag()).getHiddenIdent();
        // Marks the clicked notification as read
        Notification existingNotification = getNotificationInExistingList(notifs, hiddenIdent);
        existingNotification.setIsRead(true);
        // Writes the read flag to the database so it persists. The in-memory object already
        // carries the flag, so the list can be refreshed without querying again.
        YaPSNappApplication.getInstance().getDaoSession().getNotificationDao().update(existingNotification);
        ((NotificationListAdapter) mNotifList.getAdapter()).notifyDataSetChanged();

    }

    private View.OnClickListener generateLinkClickListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                TextView mTxtMsg = (TextView) v.findViewById(R.id.notificationMessageTextView);
                // Acts only when the message TextView reports a selection at both ends, since -1
                // means there is none. It then passes the text view's parent, the row whose tag
                // holds the ViewHolder.
                if (mTxtMsg.getSelectionStart() != -1 && mTxtMsg.getSelectionEnd() != -1) {
                    onLinkClicked((View) mTxtMsg.getParent());
                }
            }

        };
    }


    /**
     * Linear scan that returns the first notification whose ident equals hiddenIdent. It returns
     * null for a null list or when nothing matches.
     */
    private static Notification getNotificationInExistingList(List<Notification> notifications,
        String hiddenIdent) {
        if (notifications == null) {
            return null;
        }

        for (Notification notif : notifications) {
            if (notif.getIdent().equals(hiddenIdent)) {
                return notif;
            }
        }

        return null;
    }
}
