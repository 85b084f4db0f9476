/*
 * Immutable data record that groups a list of VideoEntity items with the string fields describing
 * them, such as title, style and source.
 */
package com.soldeza.ag.home.entity

data class HomeEntity(
        val addr: String,
        val list: List<VideoEntity>,
        val sid: String,
        val source: String,
        val state_more: String,
        val style: String,
        val title: String,
        val type_lanmu: String,
        val type_luodi: String
)
