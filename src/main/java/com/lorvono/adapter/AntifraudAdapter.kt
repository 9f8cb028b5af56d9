/*
 * Binds each AntifraudItem to a row of the antifraud_item layout, showing its label and switching
 * the row between a finished and an in-progress look. The check mark, the progress spinner and the
 * state label's background all follow isComplete alone, so a row changes its look only when the
 * adapter rebinds it after the item changes.
 */
package com.lorvono.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.battery.wuyou.R
import com.scandata.bean.AntifraudItem

class AntifraudAdapter(val mcontext: Context) : BaseQuickAdapter<AntifraudItem, BaseViewHolder>(R.layout.antifraud_item) {
    override fun convert(holder: BaseViewHolder, item: AntifraudItem) {
        holder.setText(R.id.tv_name, item.label)
        val checkImage: ImageView = holder.getView<AppCompatImageView>(R.id.im_system_select)
        val progressBar: ProgressBar = holder.getView(R.id.progressbar)
        val stateTextView: TextView = holder.getView<AppCompatTextView>(R.id.tv_state)
        // A complete item shows the check mark on a round_green background, and any other item
        // shows the spinner on round_9ac3ff. Each branch sets all three views because RecyclerView
        // reuses holders, so a recycled row would otherwise keep the previous item's state.
        if (item.isComplete) {
            checkImage.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            stateTextView.background = mcontext.resources.getDrawable(R.drawable.round_green, null)
        } else {
            checkImage.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            stateTextView.background = mcontext.resources.getDrawable(R.drawable.round_9ac3ff, null)
        }
    }
}
