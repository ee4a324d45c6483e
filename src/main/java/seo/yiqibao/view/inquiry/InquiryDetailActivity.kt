/*
 * Shows one inquiry's fields read-only. start puts an InquiryCellBean into the launching intent
 * under "DETAIL_BEAN". onCreate then inflates the layout and sets up the toolbar through
 * ToolbarDelegate. Last, bindDetail reads the same key back and copies each field into its
 * TextView.
 */
package seo.yiqibao.view.inquiry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import seo.yiqibao.AppIds.ViewIds
import seo.yiqibao.R
import seo.yiqibao.bean.InquiryCellBean
import seo.yiqibao.component.ToolbarDelegate

class InquiryDetailActivity : AppCompatActivity(), ToolbarDelegate {

    companion object Launcher {
        fun start(context: Context?, bean: InquiryCellBean) {
            // A null context makes the launch a silent no-op.
            context ?: return
            val intent = Intent()
            intent.setClass(context, InquiryDetailActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP together, an instance already in the task is brought
            // forward and the activities above it are finished, instead of a new instance being
            // stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("DETAIL_BEAN", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inquiry_detail)
        setupToolbar(this, "询盘详情")
        bindDetail()
    }

    private fun bindDetail() {
        // The cast throws if the extra is missing or null, so this screen must be opened through
        // start.
        val bean = intent.getSerializableExtra("DETAIL_BEAN") as InquiryCellBean
        findViewById<TextView>(ViewIds.name).text = bean.yourName
        findViewById<TextView>(ViewIds.email).text = bean.email
        findViewById<TextView>(ViewIds.company).text = bean.companyName
        findViewById<TextView>(ViewIds.phone).text = bean.contactPhone
        findViewById<TextView>(ViewIds.inquiryTitle).text = bean.title
        findViewById<TextView>(ViewIds.product).text = bean.proName
        findViewById<TextView>(ViewIds.ip).text = bean.fromIp
        findViewById<TextView>(ViewIds.country).text = bean.fromCountry
        findViewById<TextView>(ViewIds.time).text = bean.createTime
        findViewById<TextView>(ViewIds.content).text = bean.content
    }

}
