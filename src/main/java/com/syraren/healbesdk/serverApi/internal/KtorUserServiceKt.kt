@file:JvmName("KtorUserServiceKt")

package com.syraren.healbesdk.serverApi.internal

/**
 * Private, so it does not clash with TAG in other files of this package.
 */
private const val TAG = "KtorUserService"
