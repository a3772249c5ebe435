package com.syraren.healbesdk.business_api.user

/**
 * Shortened class name, within the 23-character limit older Android versions put on log tags.
 */
private const val TAG = "UserWBUpdateManager"
