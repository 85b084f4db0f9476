/*
 * Gives Gson the full generic type List<MeritItem>, so a JSON array parses into merit items.
 */
package com.soldeza.ag.aboutme.activity

import com.google.gson.reflect.TypeToken
import com.soldeza.ag.home.entity.MeritItem

class MeritListTypeToken : TypeToken<List<MeritItem>>()
