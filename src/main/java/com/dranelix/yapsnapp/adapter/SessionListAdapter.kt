/*
 * Shows game sessions grouped under headers in a RecyclerView. The adapter copies the given items
 * once and reports each item's viewType. It inflates a header or session layout from that type,
 * then fills the matching holder from the item. Headers show a session count and a week title.
 * Sessions show duration, date and a time range, formatted by the shared utility objects.
 */
package com.dranelix.yapsnapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.list.sessions.ISessionItem
import com.dranelix.yapsnapp.list.sessions.SessionListHeader
import com.dranelix.yapsnapp.list.sessions.SessionListItem
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.SessionStatsUtils

/**
 * Items are shown in the order of the given list; the adapter does no grouping or sorting itself.
 */
class SessionListAdapter(mSessionList: List<ISessionItem>,
                         val activity: Activity) : Adapter<ViewHolder>() {

    /**
     * Holds its own copy of the item references, so later changes to the list passed in are not
     * seen here.
     */
    private var data: MutableList<ISessionItem> = mutableListOf()

    init {
        data.addAll(mSessionList)
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType : Int): ViewHolder {
        val holder: ViewHolder
        // Only view type 0 (SESSION_HEADER) yields a header holder; every other value gets the
        // session layout.
        if (viewType != 0) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.session_list_item, parent, false)
            holder = SessionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.session_list_header, parent, false)
            holder = SessionHeaderViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Chooses by isHeader rather than by view type, so each item's isHeader must agree with
        // its viewType, or the holder cast throws ClassCastException.
        if (data[position].isHeader) {
            setHeader(data[position] as SessionListHeader, holder as SessionHeaderViewHolder)
        } else {
            setSession(data[position] as SessionListItem, holder as SessionViewHolder)
        }
    }

    private fun setHeader(header: SessionListHeader, holder: SessionHeaderViewHolder) {
        holder.nbSessions.text = activity.getString(R.string.stats_nb_sessions, header.nbSessions)
        holder.week.text = activity.getString(R.string.stats_session_list_week_of, header.title)
    }

    private fun setSession(session: SessionListItem, holder: SessionViewHolder) {
        holder.duration.text = SessionStatsUtils.getFormattedValue(session.gameSession.duration)
        holder.date.text = DateUtils.formatDateOnlySmall(session.gameSession.startDate)
        // Shows the range as the start and end times joined by " - ", both read from the same game
        // session.
        holder.startTime.text = DateUtils.formatTimeOnly(session.gameSession.startDate) + " - " +
                DateUtils.formatTimeOnly(session.gameSession.endDate)
    }

    /**
     * Looks up its three text views once when created, so binding only sets their text.
     */
    class SessionViewHolder(mView: View) : ViewHolder(mView) {
        val duration: TextView = mView.findViewById(R.id.session_item_time)

        val date: TextView = mView.findViewById(R.id.session_item_date)

        val startTime: TextView = mView.findViewById(R.id.session_item_start_time)
    }

    class SessionHeaderViewHolder(mView: View) : ViewHolder(mView) {
        val nbSessions: TextView = mView.findViewById(R.id.session_header_nb_sessions)

        val week: TextView = mView.findViewById(R.id.session_header_week)
    }
}
