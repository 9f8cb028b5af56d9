/*
 * Binds WxCleanItem rows into the wx_clean_item layout, showing each item's label and the drawable
 * it carries as its icon. The row then swaps a check mark for a progress spinner according to
 * isComplete.
 */
package com.lorvono.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.battery.wuyou.R
import com.scandata.bean.WxCleanItem

class WxCleanAdapter(val mcontext: Context) : BaseQuickAdapter<WxCleanItem, BaseViewHolder>(R.layout.wx_clean_item) {
    override fun convert(holder: BaseViewHolder, item: WxCleanItem) {
        holder.setText(R.id.tv_name, item.label)
        val checkImage: ImageView = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressBar: ProgressBar = holder.getView(R.id.progressbar)
        val icon: AppCompatImageView = holder.getView(R.id.im_icon)
        // The icon comes from the item itself, so rows differ by their data rather than by their
        // position. It is set on every bind, replacing the image a reused holder last showed.
        icon.setImageDrawable(item.icon)
        // Both views are set in each branch so that a recycled row never keeps the previous item's
        // check mark or spinner.
        if (item.isComplete) {
            checkImage.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        } else {
            checkImage.visibility = View.GONE
            progressBar.visibility = View.VISIBLE

        }
    }
}
