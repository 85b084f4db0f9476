/*
 * Shows MeritItem entries as image cells with a checkbox. Items without merit are drawn in
 * grayscale and can never stay checked; tapping one shows its description. Outside edit mode, a
 * merit item's check mirrors isShow. In edit mode the user picks up to maxCount items, and the
 * total is recounted from all data on every click. Entering edit mode through setEditable copies
 * isShow into isCheck and rebinds every row.
 */
package com.soldeza.ag.home.adapter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldeza.ag.R
import com.soldeza.ag.home.entity.MeritItem
import unnamed.ImageLoader2
import unnamed.ToastUtils

/**
 * The Int parameter is the item layout resource, and the list is copied into a new mutable list.
 */
class WallOfMeritAdapter(private val mC: Context, data: Int, dataList: List<MeritItem>?) : BaseQuickAdapter<MeritItem, BaseViewHolder>(data, dataList?.toMutableList()) {

    /**
     * Updated only inside the checkbox click handler, so it can be out of date until the next
     * merit-item click.
     */
    @JvmField var checkedCount : Int = 0
    @JvmField val maxCount : Int = 3

    private var editable: Boolean = false

    override fun convert(helper: BaseViewHolder, item: MeritItem) {
        val imageView = helper.getView<ImageView>(R.id.item_img)
        val hasMerit = item.hasMerit()
        // 无功德的item设置灰度
        imageView.colorFilter = if (!hasMerit) {
            // Zero saturation gives a grayscale image. Returning null for merit items clears a
            // filter left on a recycled view.
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            ColorMatrixColorFilter(colorMatrix)
        } else {
            null
        }
        ImageLoader2.loadStringWithListenerAndError(mC,item.img,imageView,R.mipmap.default_pic_v,null)
        helper.setText(R.id.title, item.name)

        val itemCheck = helper.getView<CheckBox>(R.id.item_check)
        // Items without merit stay clickable in every mode, so a tap can show their description.
        // Merit items accept taps only in edit mode.
        itemCheck.isEnabled = editable || !hasMerit
        itemCheck.isClickable = editable || !hasMerit
        if (!item.hasMerit()) {
            itemCheck.isChecked = false
        } else {
            // Outside edit mode each bind resets isCheck to isShow; in edit mode the user's
            // selections in isCheck are kept across rebinds.
            if (!editable) item.isCheck = item.isShow
            itemCheck.isChecked = item.isCheck
        }
        itemCheck.setOnClickListener { v ->
            if (!hasMerit) { // 选中无功德item
                val description = item.description
                if (!TextUtils.isEmpty(description)) {
                    ToastUtils.show(item.description)
                }
                // Forces the box back off immediately after the tap toggled it.
                itemCheck.isChecked = false
            } else {
                item.isCheck = (v as CheckBox).isChecked
                // The count is rebuilt from scratch over every item rather than adjusted by one.
                checkedCount = 0
                for (meritItem in data) {
                    if (meritItem.isCheck) {
                        checkedCount++
                    }
                }

                // Example: three items are already checked and a fourth is ticked, so the count
                // reaches 4, which is above 3. It drops back to 3, the fourth item is unchecked
                // and the limit toast is shown.
                if (checkedCount > maxCount) {
                    checkedCount--
                    item.isCheck = false
                    itemCheck.isChecked = false
                    ToastUtils.show(mC.getString(R.string.merit_count_tip))
                }
            }
        }
    }

    fun setEditable(isEditable : Boolean) {
        // The copy runs only when switching from off to on, so editing starts from the saved
        // isShow state. checkedCount is not recomputed here.
        if (isEditable && !editable) data.forEach { it.isCheck = it.isShow }
        editable = isEditable
        // All rows are rebound so each checkbox picks up the new enabled state and check value.
        notifyDataSetChanged()
    }
}
