/*
 * Lists the session states and groups them so callers can ask whether a user exists or is fully
 * valid.
 */
package com.syraren.healbesdk.business_api.user.data

enum class SyrarenSessionState {
    SESSION_NOT_PREPARED,
    USER_NOT_AUTHORIZED,
    NEED_TO_FILL_PERSONAL,
    NEED_TO_FILL_PARAMS,
    VALID_NEW_USER,
    VALID_OLD_USER;

    companion object {
        private val NO_USER_STATES = setOf(SESSION_NOT_PREPARED, USER_NOT_AUTHORIZED)
        private val VALID_USER_STATES = setOf(VALID_NEW_USER, VALID_OLD_USER)
        @JvmStatic
        fun isUserOperable(sessionState: SyrarenSessionState) = !NO_USER_STATES.contains(sessionState)
        @JvmStatic
        fun isUserValid(sessionState: SyrarenSessionState) = VALID_USER_STATES.contains(sessionState)
    }
}
