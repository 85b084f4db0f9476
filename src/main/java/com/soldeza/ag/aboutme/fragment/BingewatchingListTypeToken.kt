/*
 * Gives Gson the generic list type for parsing BingewatchingEntity responses.
 */
package com.soldeza.ag.aboutme.fragment

import com.google.gson.reflect.TypeToken
import com.soldeza.ag.home.entity.BingewatchingEntity

internal class BingewatchingListTypeToken : TypeToken<List<BingewatchingEntity>>()
