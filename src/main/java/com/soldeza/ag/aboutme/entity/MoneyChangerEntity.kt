/*
 * Groups a list of Exchange entries with rule, total and invite strings.
 */
package com.soldeza.ag.aboutme.entity

data class MoneyChangerEntity(
    val list: List<Exchange>,
    val rule: String,
    val total: String,
    val inviteNumb: String,
    val inviteH5url: String
)
