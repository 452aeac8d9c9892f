/*
 * Adds the send-message reply fields to GenericCallResult: the group's modified date, the group id
 * and the sent message's id.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Response message data
 */
class SendMessageResult: GenericCallResult() {
	@SerializedName("groupModifiedDate")
	var convModifiedDate: Date? = null

	@SerializedName("psnGroupId")
	var messageGroupId: String? = null

	@SerializedName("sentMessageId")
	var sentMessageId: String? = null
}
