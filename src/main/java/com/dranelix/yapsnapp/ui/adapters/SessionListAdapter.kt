/*
 * Renders a list that mixes week headers with game session rows. Each item's viewType picks the
 * layout in onCreateViewHolder. onBindViewHolder instead branches on isHeader and casts both the
 * item and the holder, so the two flags must agree for every item or the cast fails. setData
 * replaces the whole list and redraws every row.
 */
package com.dranelix.yapsnapp.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.datatype.ISessionItem
import com.dranelix.yapsnapp.datatype.SessionListHeader
import com.dranelix.yapsnapp.datatype.SessionListItem
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.SessionStatsUtils

class SessionListAdapter(
        mSessionList: List<ISessionItem>,
        val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor list is copied here, so setData can clear and refill it without changing the
     * caller's list.
     */
    private var data: MutableList<ISessionItem> = mutableListOf<ISessionItem>().apply {
        addAll(mSessionList)
    }

    fun setData(sessions: List<ISessionItem>) {
        data.clear()
        data.addAll(sessions)
        notifyDataSetChanged()
    }

    /**
     * Returns the item's own type, which RecyclerView passes back to onCreateViewHolder when it
     * needs a new holder.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than SESSION_HEADER gets the session row layout.
        val holder = when (viewType) {
            // SESSION_HEADER is the week header
            ISessionItem.SESSION_HEADER -> {
                SessionHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.session_list_header, parent, false) )
            }
            else -> {
                SessionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.session_list_item, parent, false) )
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A header item must be a SessionListHeader and any other item a SessionListItem. Anything
        // else throws a ClassCastException at these casts.
        if (data[position].isHeader) {
            setHeader(data[position] as SessionListHeader, holder as SessionHeaderViewHolder)
        } else {
            setSession(data[position] as SessionListItem, holder as SessionViewHolder)
        }
    }

    private fun setHeader(header: SessionListHeader, holder: SessionHeaderViewHolder) {
        // Both lines fill string resources with format arguments: the session count, and the
        // header's title as the week.
        holder.nbSessions.text = activity.getString(R.string.stats_sessions_header_nb_sessions, header.nbSessions)
        holder.week.text = activity.getString(R.string.stats_sessions_header_week_of, header.title)
    }

    private fun setSession(session: SessionListItem, holder: SessionViewHolder) {
        holder.duration.text = SessionStatsUtils.getFormattedValue(session.gameSession.duration)
        holder.date.text = DateUtils.formatDateOnlySmall(session.gameSession.startDate)
        // Shows the session span as the start time, a spaced dash, then the end time, each
        // formatted by DateUtils.formatTimeOnly.
        holder.startTime.text = DateUtils.formatTimeOnly(session.gameSession.startDate) + " - " +
                DateUtils.formatTimeOnly(session.gameSession.endDate)
    }

    class SessionViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        val duration: TextView = mView.findViewById(R.id.session_item_time)
        val date: TextView = mView.findViewById(R.id.session_item_date)
        val startTime: TextView = mView.findViewById(R.id.session_item_start_time)
    }

    class SessionHeaderViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

        val nbSessions: TextView = mView.findViewById(R.id.session_header_nb_sessions)
        val week: TextView = mView.findViewById(R.id.session_header_week)
    }
}
