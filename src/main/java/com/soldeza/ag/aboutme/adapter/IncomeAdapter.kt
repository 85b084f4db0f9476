/*
 * Binds income records into list rows with an avatar, a name, a formatted date and a signed
 * amount. The record's type decides the sign, the amount colour and whether the type label is
 * shown.
 */
package com.soldeza.ag.aboutme.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.entity.IncomeEntity
import unnamed.DateUtils
import unnamed.ImageLoader2

class IncomeAdapter(
    context: Context,
    layoutResId: Int,
    data: MutableList<IncomeEntity>?
) : BaseQuickAdapter<IncomeEntity, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(helper: BaseViewHolder, item: IncomeEntity) {
        ImageLoader2.loadString(
            context,
            item.face,
            helper.getView<ImageView>(R.id.item_income_logo)
        )
        // ctime is taken as seconds and multiplied by 1000 to get milliseconds: 1700000000 becomes
        // 1700000000000. A ctime whose text is not a whole number makes toLong throw.
        val s = DateUtils.formatDate(item.ctime.toString().toLong() * 1000)
        val mIncomeType = helper.getView<TextView>(R.id.item_income_type)
        val mIncomeMoney = helper.getView<TextView>(R.id.item_income_money)//1  提现
        // Type "1" shows a plus sign, text_color and the visible type label. For example, money
        // 12.5 reads "+12.5". Every other type, including null, shows a minus sign and moneyColor,
        // and hides the label.
        if ("1" == item.type) {
            // Recycled rows may come from the other branch, so colour and label are set back.
            mIncomeMoney.setTextColor(context.resources.getColor(R.color.text_color))
            mIncomeType.visibility = View.VISIBLE
            mIncomeMoney.text = "+" + "${item.money}"
            mIncomeType.text = "提现"
        } else {
            mIncomeMoney.setTextColor(context.resources.getColor(R.color.moneyColor))
            mIncomeMoney.text = "-" + "${item.money}"
            // Hiding the label here undoes the VISIBLE set in the other branch when a recycled row
            // changes type.
            mIncomeType.visibility = View.GONE
        }
        helper.setText(R.id.item_income_name, item.content).setText(R.id.item_income_date, s)
    }
}
