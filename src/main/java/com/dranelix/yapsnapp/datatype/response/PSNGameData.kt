/*
 * Holds one game entry that Gson builds from JSON keyed by the hyphenated names in the
 * annotations, and turns it into a PSNGame database entity tied to the given profile id. The
 * nested trophy block arrives as a PSNGameTrophiesData object and is flattened into separate
 * entity columns. numDlc, guideUrl and guideSource have no JSON mapping, so a caller must set them
 * before converting if they are to be stored.
 */
package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.database.entities.PSNGame
import com.google.gson.annotations.SerializedName
import java.util.Date

class PSNGameData {

    @SerializedName("has-dlc") var hasDlc: Boolean? = null
    @SerializedName("image") var image: String? = null
    @SerializedName("image-header") var imageHeader: String? = null
    @SerializedName("is-hidden") var hidden: Boolean? = false
    @SerializedName("last-updated") var lastPlayedDate: Date? = null
    @SerializedName("np-service-name") var npServiceName: String? = null
    @SerializedName("id") var psnId: String? = null
    @SerializedName("trophies") var trophies: PSNGameTrophiesData? = null
    @SerializedName("order-play") var orderPlayed: Int? = null
    @SerializedName("progress") var progress: Int? = null
    @SerializedName("source") var source: String? = null
    @SerializedName("title") var title: String? = null

    var numDlc: Int? = 0
    var guideUrl: String? = ""
    var guideSource: String? = ""

    /**
     * psnId and npServiceName are unwrapped with !!, so a game missing either key throws a
     * NullPointerException here, while a missing trophies object only leaves the trophy columns
     * null. The 0L and 0 literals are constants, not values read from this object.
     */
    fun toPSNGameEntity(profileId: Long): PSNGame {
        return PSNGame(
                0L,
                psnId!!,
                profileId,
                hasDlc,
                image,
                hidden,
                lastPlayedDate,
                numDlc,
                0,
                orderPlayed,
                progress,
                source,
                title,
                npServiceName!!,
                trophies?.bronze,
                trophies?.silver,
                trophies?.gold,
                trophies?.platinum,
                trophies?.points,
                trophies?.earned,
                trophies?.bronzeTotal,
                trophies?.silverTotal,
                trophies?.goldTotal,
                trophies?.platinumTotal,
                trophies?.total,
                0,
                guideSource,
                guideUrl,
                imageHeader
        )
    }
}
