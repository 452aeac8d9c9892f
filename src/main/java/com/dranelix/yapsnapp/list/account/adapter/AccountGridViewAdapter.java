/*
 * Shows a grid row for each PSNAccount, with its username, profile name and avatar, from a list
 * the adapter holds itself; getCount and getView read only that list, and setItems swaps it. A row
 * is dimmed unless its username matches the account held by the application instance.
 */
package com.dranelix.yapsnapp.list.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AccountGridViewAdapter extends ArrayAdapter<PSNAccount> {

    /**
     * Copy of the constructor's list, not the list passed to the superclass; setItems later
     * replaces it by reference, without copying.
     */
    private ArrayList<PSNAccount> items;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public AccountGridViewAdapter(Context context, List<PSNAccount> items) {

        super(context, 0, items);

        this.mContext = context;
        this.items = new ArrayList<>(items);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Notifying makes the view ask getCount again and rebuild rows from the new list.
     */
    public void setItems(ArrayList<PSNAccount> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        final PSNAccount item = this.items.get(position);
        final AccountHolder holder;

        // If we don't have a View, inflate it.
        if (view == null) {
            view = mLayoutInflater.inflate(com.dranelix.yapsnapp.R.layout.activity_manage_account_item, null);
            holder = new AccountHolder();

            holder.emailAddress = view.findViewById(com.dranelix.yapsnapp.R.id.manageAccountEmailTextView);
            holder.username = view.findViewById(com.dranelix.yapsnapp.R.id.manageAccountUsernameTextView);
            holder.avatar = view.findViewById(com.dranelix.yapsnapp.R.id.manageAccountAvatarImgView);

            // Storing the holder on the row lets a recycled view skip the findViewById lookups
            // below.
            view.setTag(holder);

        } else {
            holder = (AccountHolder) view.getTag();
        }

        // The active account is matched by username; its row is activated and fully opaque, every
        // other row drawn at 70% opacity.
        PSNAccount currentAccount = YaPSNappApplication.getInstance().getPsnAccount();
        if (currentAccount.getUsername().equals(item.getUsername())) {
            view.setActivated(true);
            view.setAlpha((float) 1);
        } else {
            view.setActivated(false);
            view.setAlpha((float) .7);
        }

        holder.emailAddress.setText(item.getUsername());
        holder.username.setText(item.getCurrentProfile().getName());
        // Picasso fetches the avatar asynchronously and sets it on the image view once loaded.
        Picasso.get().load(item.getCurrentProfile().getAvatar()).into(holder.avatar);

        return view;
    }

    public static class AccountHolder {
        TextView emailAddress;
        TextView username;
        ImageView avatar;
    }

}
