package com.syraren.healbesdk.serverApi.user.entity

/**
 * Network representation of user sex
 *
 * @param id byte identifier of this type
 */
enum class SexNetwork(
    val id: Byte
) {
    MALE(1),
    FEMALE(2),
    UNKNOWN(0);

    companion object {
        const val SEX_MALE: Byte = 1

        const val SEX_FEMALE: Byte = 2

        /**
         * Any id other than 1 or 2, including 0, maps to UNKNOWN instead of throwing.
         */
        fun byId(id: Byte) = when (id) {
            SEX_MALE -> MALE
            SEX_FEMALE -> FEMALE
            else -> UNKNOWN
        }
    }
}
