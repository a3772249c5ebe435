/*
 * Wraps a list of tokens, which is empty when none are given.
 */
package com.syraren.healbesdk.serverApi.user.entity

data class Tokens(
    val tokens: List<Token> = emptyList()
)
