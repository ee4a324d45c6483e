/*
 * Acts as a menu screen: each of four views opens one converter activity through that activity's
 * own start method, passing this screen as the context. Nothing is stored here.
 */
package seo.yiqibao.view.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import seo.yiqibao.R
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.view.business.unitsConversion.AreaActivity
import seo.yiqibao.view.business.unitsConversion.LengthActivity
import seo.yiqibao.view.business.unitsConversion.MassActivity
import seo.yiqibao.view.business.unitsConversion.VolumeActivity

/**
 * 单位换算: one button per converter.
 */
class UnitsConversionActivity : AppCompatActivity(), ToolbarDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_units_conversion)
        setupToolbar(this, "单位换算")
        findViewById<View>(R.id.unitsArea).setOnClickListener { AreaActivity.start(this) }
        findViewById<View>(R.id.unitsLength).setOnClickListener { LengthActivity.start(this) }
        findViewById<View>(R.id.unitsMass).setOnClickListener { MassActivity.start(this) }
        findViewById<View>(R.id.unitsVolume).setOnClickListener { VolumeActivity.start(this) }
    }

    companion object companion {
        fun start(context: Context?) {
            // A null context skips the start through the safe call, so callers may pass a nullable
            // context without checking it first.
            context?.startActivity(Intent(context, UnitsConversionActivity::class.java))
        }
    }
}
