/*
 * Holds the string key names used when attaching values to crash reports.
 */
package com.dranelix.yapsnapp.utils

object CrashKey {
    const val udid = "udid"
    const val isPremium = "is_premium"
    const val nbRequests = "nb_requests"
    const val request = "request"
    const val psnAccount = "psn_account"
    const val mainProfile = "main_profile"
}
