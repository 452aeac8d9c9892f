/*
 * Gson target for one trophy guide entry. It holds the trophy id as tag, plus the tip text, tip
 * source and guide URL.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

class TrophyGuideData {

	@SerializedName("id")
	var tag: Int? = null

	@SerializedName("tip-content")
	var tipContent: String? = null

	@SerializedName("tip-guide-url")
	var tipGuideUrl: String? = null

	@SerializedName("tip-source")
	var tipSource: String? = null
	
}
