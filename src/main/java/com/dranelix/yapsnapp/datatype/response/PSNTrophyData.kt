/*
 * Holds one trophy that Gson fills from a response, with each field read from the JSON key in its
 * SerializedName, and turns it into a PSNTrophy entity for a given game. The earned date comes in
 * twice: as the raw "date-earned" string and as the "date-absolute" Date. Both are carried into
 * the entity.
 */
package com.dranelix.yapsnapp.datatype.response

import android.util.Log

import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.google.gson.annotations.SerializedName

import java.util.Date

class PSNTrophyData {
	/**
	 * Stays 0 when the JSON has no "id" key, because Gson leaves the initial value in place.
	 */
	@SerializedName("id")
	var tag: Int = 0

	@SerializedName("title")
	var title: String? = null

	@SerializedName("image")
	var image: String? = null

	@SerializedName("description")
	var description: String? = null

	@SerializedName("date-earned")
	var dateEarnedTimestamp: String? = null

	@SerializedName("date-absolute")
	var dateEarned: Date? = null

	@SerializedName("difficulty")
	var difficulty: Int? = null

	@SerializedName("rarity-rate")
	var rarity: Float? = null

	@SerializedName("type")
	var type: String? = null

	@SerializedName("is-dlc")
	var isDlc: Boolean? = null

	@SerializedName("dlc-groupid")
	var dlcId: String? = null

	@SerializedName("dlc-name")
	var dlcName: String? = null

	@SerializedName("hidden")
	var hidden: Boolean? = null

	@SerializedName("has-tip")
	var hasTip: Boolean? = null

	@SerializedName("tip-source")
	var tipSource: String? = null

	@SerializedName("tip-content")
	var tipContent: String? = null
	
	/**
	 * Always sets isNew to false; the other tip fields are copied from the response as
	 * received.
	 */
	fun toPSNTrophyEntity(gameId: Long): PSNTrophy {
		Log.d("TROPHY_TO_DELETE", "$hasTip ($tipSource): $tipContent")
		// Most fields keep their names. The DLC and tip flags are renamed, so isDlc becomes isDLC,
		// dlcId becomes dlcGroup and hasTip becomes hasTips.
		return PSNTrophy(
			id = 0,
			tag = tag,
			gameId = gameId,
			title = title,
			image = image,
			description = description,
			dateEarned = dateEarned,
			dateEarnedTimestamp = dateEarnedTimestamp,
			difficulty = difficulty,
			rarity = rarity,
			type = type,
			isDLC = isDlc,
			dlcGroup = dlcId,
			dlcName = dlcName,
			hidden = hidden,
			hasTips = hasTip,
			tipSource = tipSource,
			isNew = false,
			tipContent = tipContent
		)
	}
}
