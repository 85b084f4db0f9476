/*
 * Binds exchange entries into list rows: each row gets a logo, a title, an invite count, a
 * validity period and an exchange button. The button's background depends on the entry's
 * isExchange flag.
 */
package com.soldeza.ag.aboutme.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.entity.Exchange
import unnamed.ImageLoader2

class ExchangeAdapter(
    context: Context,
    layoutResId: Int,
    data: MutableList<Exchange>
) : BaseQuickAdapter<Exchange, BaseViewHolder>(
    layoutResId,
    data
) {
    init {
        // Registers the exchange button for child clicks, so a child-click listener set by the
        // host receives taps on it.
        addChildClickViewIds(R.id.exchange)
    }

    override fun convert(helper: BaseViewHolder, item: Exchange) {
        ImageLoader2.loadString(context, item.imgUrl, helper.getView<ImageView>(R.id.exchange_logo))
        helper.setText(R.id.exchange_title, item.title)
            .setText(R.id.exchange_num, "邀请人数" + item.numb + "位")
            .setText(R.id.exchange_valid, "有效期" + item.term + "个月")
        with(helper.getView<TextView>(R.id.exchange)) {
            // Only the exact string "0" selects the bg_unexchange background. Any other value,
            // including null, gets bg_exchange.
            background = if (item.isExchange == "0")
                context.resources.getDrawable(R.drawable.bg_unexchange)
            else
                context.resources.getDrawable(R.drawable.bg_exchange)
        }

    }
}
