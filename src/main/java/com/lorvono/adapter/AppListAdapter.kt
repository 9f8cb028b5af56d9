/*
 * Binds each InstalledAppItem row with its name and icon. It shows a check mark while the item is
 * selected and a progress bar while it isn't, so exactly one of the two is visible.
 */
package com.lorvono.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.app.model.InstalledAppItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.battery.wuyou.R

class AppListAdapter(val mcontext: Context) : BaseQuickAdapter<InstalledAppItem, BaseViewHolder>(R.layout.app_list_item) {
    override fun convert(holder: BaseViewHolder, item: InstalledAppItem) {
        holder.setText(R.id.tv_name, item.appName)
        holder.getView<ImageView>(R.id.im_icon).setImageDrawable(item.logo)
        // Rows are recycled, so both views are set on every bind, not only the one that changes.
        holder.getView<ImageView>(R.id.im_system_select).visibility = if (item.select) View.VISIBLE else View.GONE
        holder.getView<ProgressBar>(R.id.progressbar).visibility = if (item.select) View.GONE else View.VISIBLE
    }
}
