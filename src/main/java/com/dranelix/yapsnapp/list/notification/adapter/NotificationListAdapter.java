/*
 * Binds notifications to list rows: the constructor keeps its own copy of the given list, setItems
 * replaces that copy and refreshes, and getCount and getView read only that copy. Each row is
 * inflated once, and its text views are cached in a ViewHolder stored as the view's tag, so a
 * recycled row skips the lookups and is only rebound.
 */
package com.dranelix.yapsnapp.list.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.dao.gen.Notification;
import com.dranelix.yapsnapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<Notification> {

    /**
     * Shared by every row and attached again to each message text view whenever getView binds a
     * row.
     */
    View.OnClickListener clickListener;
    private Context mContext;
    private ArrayList<Notification> items;
    private LayoutInflater mLayoutInflater;

    public NotificationListAdapter(Context context, List<Notification> mainList,
                                   View.OnClickListener clickListener) {
        super(context, 0, mainList);
        this.mContext = context;
        this.clickListener = clickListener;
        // Copied, so changes to the caller's list do not reach the rows until setItems is called.
        this.items = new ArrayList<>(mainList);
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(final List<Notification> mainList) {
        this.items = new ArrayList<>(mainList);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {
        final Notification notifEntry = items.get(position);

        ViewHolder viewHolder;
        View itemView = convertView;

        // A null convertView means no recycled row is on offer, so a fresh one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (itemView == null) {
            itemView = mLayoutInflater.inflate(
                    R.layout.activity_notification_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.title = itemView
                    .findViewById(R.id.notificationTitleTextView);
            viewHolder.message = itemView
                    .findViewById(R.id.notificationMessageTextView);
            viewHolder.date = itemView.findViewById(R.id.notificationDateTextView);

            viewHolder.setHiddenIdent(notifEntry.getIdent());
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }

        viewHolder.title.setText(notifEntry.getTitle());
        viewHolder.message.setText(notifEntry.getText());
        viewHolder.message.setOnClickListener(this.clickListener);
        // Set on every bind, not only when the row is inflated, so a recycled holder carries the
        // ident of the notification it now shows.
        viewHolder.setHiddenIdent(notifEntry.getIdent());
        viewHolder.date.setText(DateUtils.formatDateOnly(notifEntry.getCreationDate()));

        return itemView;
    }

    /**
     * Caches a row's views and the ident of the notification bound to it, which code holding the
     * row's tag can read through getHiddenIdent.
     */
    public static class ViewHolder {
        private TextView title;
        private TextView message;
        private TextView date;
        private View newFlag;
        private String hiddenIdent;

        public String getHiddenIdent() {
            return hiddenIdent;
        }

        public void setHiddenIdent(String hiddenIdent) {
            this.hiddenIdent = hiddenIdent;
        }

    }
}
