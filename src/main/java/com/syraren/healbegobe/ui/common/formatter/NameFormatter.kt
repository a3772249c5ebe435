/*
 * Joins a user's first and last name with a space, leaving the space out when the first name is
 * empty.
 */
@file:JvmName("NameFormatter")

package com.syraren.healbegobe.ui.common.formatter

import com.syraren.healbesdk.business_api.user.data.SyrarenUser

fun fullName(user: SyrarenUser) = fullName(user.userName.firstName, user.userName.lastName)

fun fullName(firstName: String, lastName: String) =
        "$firstName${if (firstName.isEmpty()) "" else " "}$lastName"
