/*
 * Feeds leaderboard rows to a ListView from a private copy of the given list, whose entries may be
 * Game or Profile records. getCount and getItem read that copy rather than ArrayAdapter's own
 * storage, and getView fills one LeaderBoardRowItemView per row with that row's data, reusing
 * recycled views.
 */
package com.dranelix.yapsnapp.list.leaderboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.ui.view.LeaderBoardRowItemView;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardListAdapter extends ArrayAdapter<Object> {

    private Context mContext;
    private List<?> items;

    /**
     * @param context the current context
     * @param objects the objects to represent in the ListView
     */
    public LeaderBoardListAdapter(Context context, List<?> objects) {
        // The resource id 0 and the empty super list are never used, because all row data comes
        // from items and getView builds its own views.
        super(context, 0);
        mContext = context;
        items = new ArrayList<>(objects);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Object object = items.get(position);
        if (convertView == null) {
            convertView = new LeaderBoardRowItemView(mContext);
        }
        // The rank shown is the position plus 4, so row 0 shows 4. An entry that is neither Game
        // nor Profile leaves a recycled view showing its previous row's data.
        if (object instanceof Game){
            ((LeaderBoardRowItemView) convertView).setGameData((Game) object, position + 4);
        }else if(object instanceof Profile){
            ((LeaderBoardRowItemView) convertView).setProfileData((Profile) object, position + 4);
        }
        return convertView;
    }
}
