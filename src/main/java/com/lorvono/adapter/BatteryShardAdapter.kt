/*
 * Binds AppItem rows into the battery_shard_item layout, setting each row's label from the item
 * and choosing the row's icon from where the row sits in the list rather than from the item.
 */
package com.lorvono.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.battery.wuyou.R
import com.scandata.bean.AppItem

class BatteryShardAdapter(val mcontext: Context) :
    BaseQuickAdapter<AppItem, BaseViewHolder>(R.layout.battery_shard_item) {

    override fun convert(holder: BaseViewHolder, item: AppItem) {
        holder.setText(R.id.tv_name, item.label)
        val imageView: AppCompatImageView = holder.getView(R.id.im_icon)

        // Each of the first four rows gets its own fixed image
        when (holder.adapterPosition) {
            0 -> imageView.setImageResource(R.mipmap.im_shard_item1)
            1 -> imageView.setImageResource(R.mipmap.im_shard_item2)
            2 -> imageView.setImageResource(R.mipmap.im_shard_item3)
            3 -> imageView.setImageResource(R.mipmap.im_shard_item4)
        }
    }
}
