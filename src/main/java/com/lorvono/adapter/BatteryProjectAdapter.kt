/*
 * Binds AppItem rows into the battery_project_item layout, showing each label and, depending on
 * isComplete, either a check mark or a progress spinner.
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
import com.scandata.bean.AppItem

class BatteryProjectAdapter(val mcontext: Context) : BaseQuickAdapter<AppItem, BaseViewHolder>(R.layout.battery_project_item) {
    override fun convert(holder: BaseViewHolder, item: AppItem) {
        holder.setText(R.id.tv_name, item.label)
        val checkImage: ImageView = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressBar: ProgressBar = holder.getView(R.id.progressbar)
        // A complete item shows the check mark and hides the spinner, and an incomplete one shows
        // the reverse. Both views are set on every bind because a reused holder keeps whatever the
        // last item bound to it left behind.
        if (item.isComplete) {
            checkImage.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        } else {
            checkImage.visibility = View.GONE
            progressBar.visibility = View.VISIBLE

        }
    }
}
