/*
 * Holds one session record that Gson fills from a response, with each field read from the JSON key
 * in its SerializedName, and converts it into a PSNSession entity linked to the given profile id.
 */
package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.database.entities.PSNSession
import com.google.gson.annotations.SerializedName

import java.util.Date

class PSNSessionData {
	@SerializedName("id")
	var sessionId: Long? = null

	@SerializedName("duration")
	var duration: Int? = null

	@SerializedName("date-start")
	var startDate: Date? = null

	@SerializedName("date-end")
	var endDate: Date? = null

	@SerializedName("npwid")
	var npwId: String? = null

	/**
	 * The !! on sessionId throws NullPointerException if the response had no "id" key. The
	 * entity's own id is always passed as 0.
	 */
	fun toPSNSessionEntity(psnProfileId: Long): PSNSession =
		PSNSession(
			id = 0,
			profileId = psnProfileId,
			sessionId = sessionId!!,
			npwId = npwId,
			duration = duration,
			startDate = startDate,
			endDate = endDate
		)
}
