/*
 * Carries an unexpected session state both as a field and in the message.
 */
package com.syraren.healbesdk.business_api.exceptions

import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState

class UserSessionWrongStateException(val state: SyrarenSessionState) : RuntimeException("session state: $state")
