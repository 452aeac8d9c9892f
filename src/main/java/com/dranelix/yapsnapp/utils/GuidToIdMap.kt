package com.dranelix.yapsnapp.utils

/**
 * Gives each distinct string a stable Long id for RecyclerView stable ids: the first string seen
 * gets 0, the next new one 1, and so on. Ids never collide and last as long as this map.
 */
class GuidToIdMap {
    private val ids = HashMap<String, Long>()

    fun getIdByGuid(guid: String): Long = ids.getOrPut(guid) { ids.size.toLong() }
}
