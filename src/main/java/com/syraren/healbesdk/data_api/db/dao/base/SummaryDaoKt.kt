@file:JvmName("SummaryDaoKt")

package com.syraren.healbesdk.data_api.db.dao.base

/**
 * Bounds of the non-finalized ID range. 0xFFFFFFFFL is 4294967295, the largest unsigned 32-bit
 * value.
 */
const val ID_NON_FINALIZED_MIN = -1L
const val ID_NON_FINALIZED_MAX = 0xFFFFFFFFL
