package com.dranelix.yapsnapp.datatype

/**
 * An entry of the configuration's "notificationsfromblog" list. Nothing reads its content, so no
 * field is mapped.
 */
class Notification
