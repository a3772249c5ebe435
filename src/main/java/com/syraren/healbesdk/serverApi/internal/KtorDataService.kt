package com.syraren.healbesdk.serverApi.internal

/**
 * Private to this file, so it cannot clash with other TAG constants in this package.
 */
private const val TAG = "KtorDataService"
