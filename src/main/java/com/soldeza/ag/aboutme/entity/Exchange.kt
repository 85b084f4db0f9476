/*
 * Holds one exchange entry as eight strings, none nullable, with data-class equality and copy.
 */
package com.soldeza.ag.aboutme.entity

data class Exchange (
    val hcid      : String,
    val id        : String,
    val img       : String,
    val imgUrl    : String,
    val numb      : String,
    val term      : String,
    val title     : String,
    val isExchange: String
)
