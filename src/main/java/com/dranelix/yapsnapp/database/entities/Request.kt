/*
 * Records one request's id, service type, result text and optional date; the companion holds the
 * service type values.
 */
package com.dranelix.yapsnapp.database.entities

import java.util.Date

data class Request(
    var id: Long,
    var requestServiceType: String,
    var requestResult: String,
    var requestDate: Date?
) {
    companion object {
        const val REQUEST_TYPE_FRIENDS = "GET_FRIENDS"
        const val REQUEST_TYPE_TROPHIES = "GET_TROPHIES"
        const val REQUEST_TYPE_GAMES = "GET_GAMES"
    }
}
