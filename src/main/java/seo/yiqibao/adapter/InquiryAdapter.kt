/*
 * Shows inquiry rows in a RecyclerView and marks them read on tap. onBindViewHolder hands each
 * row's item, position and the adapter to InquiryViewHolder.bind, which fills avatar, title, body,
 * date and the unread dot. A tap sets isScan in the adapter's items, redraws the row, sends the
 * mark-scanned request and opens the detail screen. A successful response for a row that was
 * unread lowers the unread count kept on MainActivity.LAUNCHER.
 */
package seo.yiqibao.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import okhttp3.ResponseBody
import seo.yiqibao.AppIds.ViewIds
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.InquiryCellBean
import seo.yiqibao.cache.SearchEngines
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.inquiry.InquiryDetailActivity

class InquiryAdapter(private val context: Context, var items: List<InquiryCellBean>) :
        RecyclerView.Adapter<InquiryAdapter.InquiryViewHolder>() {

    override fun onBindViewHolder(holder: InquiryViewHolder, position: Int) =
            holder.bind(context, position, items[position], this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InquiryViewHolder {
        val itemView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_inquiry, parent, false)
        return InquiryViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    class InquiryViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        fun bind(context: Context, position: Int, item: InquiryCellBean, adapter: InquiryAdapter) {
            // mutate() gives this row its own drawable state, so tinting it does not recolor the
            // avatar drawable shared with other rows.
            val shape = context.getDrawable(R.drawable.color_avatar).mutate()
            // Colors cycle by position: with 5 chart colors, position 7 uses index 2.
            shape.setTint(context.resources.getColor(SearchEngines.INSTANCE.chartColors[position % SearchEngines.INSTANCE.chartColors.size]))
            val avatar = rootView.findViewById<TextView>(ViewIds.avatar)
            avatar.background = shape
            // The upper-cased first character of the email becomes the avatar letter; an empty
            // email is skipped to avoid an index error.
            if (item.email.isNotEmpty()) {
                avatar.text = item.email[0].toUpperCase().toString()
            }
            val title = rootView.findViewById<TextView>(ViewIds.title)
            title.text = item.email
            val content = rootView.findViewById<TextView>(ViewIds.content)
            content.text = item.content
            val dateTime = item.createTime
            val time = rootView.findViewById<TextView>(ViewIds.time)
            // Keeps the first ten characters of createTime; a shorter string throws
            // StringIndexOutOfBoundsException.
            time.text = dateTime.substring(0, 10)
            // Both branches set the dot because a recycled view may still show the previous row's
            // state.
            if (item.isScan) {
                rootView.findViewById<ImageView>(ViewIds.point).visibility = View.GONE
            } else {
                rootView.findViewById<ImageView>(ViewIds.point).visibility = View.VISIBLE
            }
            rootView.setOnClickListener {
                // Captured before isScan changes below, so the response callback still knows
                // whether this tap was on an unread row.
                val unread = !item.isScan
                if (unread) {
                    val point = rootView.findViewById<ImageView>(ViewIds.point)
                    point.visibility = View.VISIBLE
                    // The flag is written through the adapter's list at the bound position, and
                    // notifyItemChanged then rebinds the row so the dot follows the new flag.
                    adapter.items[position].isScan = true
                    adapter.notifyItemChanged(position)
                }
                val observer: SimpleObserver<ResponseBody> = object : SimpleObserver<ResponseBody> {
                    override fun onNext(t: ResponseBody) { if (unread) decrementUnread() }

                    // failures are ignored here
                    override fun onError(e: Throwable) {
                    }
                }
                // The request is sent on every click; only a row that was unread lowers the badge.
                ApiClient2.getInstance().markInquiryScanned(item.id, observer)
                // The detail screen starts right away, without waiting for the request to answer.
                InquiryDetailActivity.start(context, item)
            }
        }

        private fun decrementUnread() {
            // Steps unreadInquiryCount back by one before passing it on, so navigation receives the
            // updated value.
            MainActivity.LAUNCHER.updateUnreadInquiryCount(MainActivity.LAUNCHER.unreadInquiryCount - 1)
            // No main screen (it was closed) or no navigation: the badge is skipped.
            val navigation = MainActivity.LAUNCHER.instance?.navigation
            navigation?.setMessageNumber(2, MainActivity.LAUNCHER.unreadInquiryCount)
        }
    }
}
