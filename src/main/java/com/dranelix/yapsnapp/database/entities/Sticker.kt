/*
 * Plain sticker record; every field except id may be null, including the last-use date.
 */
package com.dranelix.yapsnapp.database.entities

import java.util.Date

data class Sticker(
    var id: Long,
    var stickerPackageId: String?,
    var thumbnailUrl: String?,
    var manifestUrl: String?,
    var stickerUrl: String?,
    var lastUsed: Date?
)
