/*
 * Lists news items in a RecyclerView with delete and open actions. bind fills a tinted avatar
 * loaded through Glide, the title, the brief (or a fallback text when it is null or empty) and the
 * date. The delete button asks for confirmation in a CommonDialog and calls deleteNews. A result
 * of 1 removes the item from newsList and notifies the adapter, and any other result shows an
 * error toast. Tapping the row layout opens a web page for item.urlPart.
 */
package seo.yiqibao.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import seo.yiqibao.AppIds.ViewIds
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.NewsCellBean
import seo.yiqibao.cache.SearchEngines
import seo.yiqibao.rxTool.CommonDialog
import seo.yiqibao.rxTool.ToastUtils
import seo.yiqibao.view.WebActivity

class NewsAdapter(private val context: Context, var newsList: ArrayList<NewsCellBean>) :
    RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

  override fun onBindViewHolder(holder: NewsViewHolder, position: Int) =
    holder.bind(context, position, newsList[position], this)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
    val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.item_news, parent, false)
    return NewsViewHolder(view)
  }

  override fun getItemCount(): Int = newsList.size

  class NewsViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    fun bind(context: Context, position: Int, item: NewsCellBean, adapter: NewsAdapter) {
      //设置头像背景色
      val shape = context.getDrawable(R.drawable.color_avatar)
      shape.setTint(context.resources.getColor(SearchEngines.INSTANCE.chartColors[position % SearchEngines.INSTANCE.chartColors.size]))
      val avatar = rootView.findViewById<ImageView>(ViewIds.avatar)
      avatar.background = shape
      //设置头像
      if (item.picPath != null) {
        // The placeholder shows while loading and on failure; a null picPath skips loading and
        // shows the placeholder, not the picture of the row this holder showed before.
        Glide.with(context).load(item.picPath)
            .apply(RequestOptions().placeholder(R.mipmap.news_place_holder).error(R.mipmap.news_place_holder))
            .into(avatar)
      } else {
        // Clearing cancels any load still pending for this recycled view, so it cannot replace the
        // placeholder later.
        Glide.with(context).clear(avatar)
        avatar.setImageResource(R.mipmap.news_place_holder)
      }
      //设置标题
      val title = rootView.findViewById<TextView>(ViewIds.title)
      title.text = item.title
      //设置简介
      val brief = item.briefIntroduce
      val content = rootView.findViewById<TextView>(ViewIds.content)
      // A brief made only of spaces is not empty and is shown as it is.
      if (brief == null || brief.isEmpty()) {
        content.text = "暂无简介"
      } else {
        content.text = brief
      }
      //设置发布日期
      val dateTime = item.createTime
      val time = rootView.findViewById<TextView>(ViewIds.time)
      // Only the first ten characters of createTime are shown, as in the inquiry list; a shorter
      // string throws.
      time.text = dateTime.substring(0, 10)
      //设置删除
      val remove = rootView.findViewById<TextView>(ViewIds.remove)
      remove.setOnClickListener {
        val dialog = CommonDialog(context)
        with(dialog) {
          setTitleText("新闻删除")
          setContentText("删除不可恢复，确定删除吗？")
          // The request is sent only after confirmation, and the dialog stays open until the
          // response arrives, since onNext is where it is cancelled.
          setSureListener {
            val observer = object : SimpleObserver<Int> {
              override fun onNext(result: Int) {
                // The deletion counts as successful only when the result is exactly 1.
                if (result == 1) {
                  ToastUtils.showSuccess("删除成功！")
                  // the bound position may be stale after earlier removals
                  val index = adapter.newsList.indexOf(item)
                  if (index >= 0) {
                    adapter.newsList.removeAt(index)
                    // notifyItemRemoved does not rebind the other rows, so their captured
                    // positions can go stale, which is why indexOf is used above.
                    adapter.notifyItemRemoved(index)
                  }
                } else {
                  ToastUtils.showError("删除失败！")
                }
                dialog.cancel()
              }
            }
            ApiClient2.getInstance().deleteNews(item.id, observer)
          }
          setCancelListener {
            dialog.cancel()
          }
          show()
        }
      }
      //item点击监听
      rootView.findViewById<LinearLayout>(ViewIds.ll).setOnClickListener {
        // Only the ll layout responds, passing a fixed title and item.urlPart to WebActivity.
        WebActivity.start(context, "新闻详情", item.urlPart)
      }
    }
  }
}
