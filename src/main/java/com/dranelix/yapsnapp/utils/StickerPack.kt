/*
 * Holds a sticker pack's id, thumbnail and sticker list as mutable properties set from the
 * constructor.
 */
package com.dranelix.yapsnapp.utils

import com.dranelix.yapsnapp.database.entities.Sticker

class StickerPack(packId: String, thumbnail: String, stickers: List<Sticker>) {
  public var packId: String = packId
    public get() = field

  public var stickerThumbnail: String = thumbnail
    public get() = field


  public var stickers: List<Sticker> = stickers
    public get() = field
}
