/*
 * Binds each string of the banner's list into its page's image view through ImageLoader2, with
 * rounded-corner settings and a default error image.
 */
package com.soldeza.ag.home.adapter

import android.content.Context
import com.soldeza.ag.R
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import unnamed.CornerType
import unnamed.ImageLoader2

/**
 * 自定义圆角
 */
class BannerImageCustomAdapter(imgs: List<String?>, context: Context) :
    BannerImageAdapter<String?>(imgs) {
    private var context = context

    override fun onBindView(
        holder: BannerImageHolder?,
        data: String?,
        position: Int,
        size: Int
    ) {
        // Runs once per page. A null holder hands the loader a null view, and default_pic_h serves
        // as the error image.
        ImageLoader2.loadStringWithTransformAndError(
            context,
            data,
            holder?.imageView,
            10,
            CornerType.Corners.ALL,
            R.mipmap.default_pic_h
        )
    }
}
