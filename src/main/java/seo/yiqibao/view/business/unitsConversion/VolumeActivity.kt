/*
 * Runs a volume converter screen with seven linked text fields, one per unit, from cubic metres to
 * gallons. When Done is pressed in a field, convertInput turns that field's text into a
 * Measurement in the field's unit and hands it to showConversions, which converts it into each
 * other unit and overwrites the other six fields. Nothing is stored on the activity, so each run
 * depends only on the edited field's current text. The listeners are bound in onCreate after the
 * layout is set, because they are attached to views found by id in that layout.
 */
package seo.yiqibao.view.business.unitsConversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import seo.yiqibao.AppIds.ViewIds
import seo.yiqibao.R
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.units.Measurement
import seo.yiqibao.units.VolumeUnit
import seo.yiqibao.units.VolumeExtensionsKt

class VolumeActivity : AppCompatActivity(), ToolbarDelegate {

    /**
     * Opens the screen through an explicit intent with no extras. A null context makes the call do
     * nothing.
     */
    companion object {
        fun start(context: Context?) {
            context ?: return
            val intent = Intent()
            intent.setClass(context, VolumeActivity::class.java)
            context?.startActivity(intent)
        }
    }


    /**
     * setContentView must come before bindEditorActions, whose lookups by id only succeed once
     * this layout is in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_volume)
        setupToolbar(this, "体积转换")
        bindEditorActions()
    }


    /**
     * Only IME_ACTION_DONE starts a conversion; other keyboard actions leave every field
     * unchanged. Each lambda returns false, so the action is reported as not consumed and the
     * framework's default handling still follows.
     */
    private fun bindEditorActions() {
        findViewById<EditText>(ViewIds.m3).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getCubicMeter())
            false
        }

        findViewById<EditText>(ViewIds.l).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getLitre())
            false
        }

        findViewById<EditText>(ViewIds.ml).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getMillilitre())
            false
        }

        findViewById<EditText>(ViewIds.feet3).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getCubicFoot())
            false
        }

        findViewById<EditText>(ViewIds.inch3).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getCubicInch())
            false
        }

        findViewById<EditText>(ViewIds.yard3).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getCubicYard())
            false
        }

        findViewById<EditText>(ViewIds.gallon).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) convertInput(v as EditText, VolumeUnit.getGallon())
            false
        }


    }

    // The field that was edited keeps its own text; all others are overwritten.
    private fun showConversions(text: EditText, measurement: Measurement) {
        // Locale.ROOT writes a "." that BigDecimal reads back, whatever the device's locale, and
        // ten fraction digits keep the converter's scale, so 1 ml is shown as "0.000001" m³.
        val nf = NumberFormat.getInstance(Locale.ROOT)
        // Every call builds a new formatter, so no formatting setting carries over from one
        // conversion to the next.
        nf.maximumFractionDigits = 10
        nf.isGroupingUsed = false

        if (text != findViewById<EditText>(ViewIds.m3)) {
            val m3 = measurement.convertTo(VolumeUnit.getCubicMeter())
            findViewById<EditText>(ViewIds.m3).setText(nf.format(m3.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.l)) {
            val l = measurement.convertTo(VolumeUnit.getLitre())
            findViewById<EditText>(ViewIds.l).setText(nf.format(l.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.ml)) {
            val ml = measurement.convertTo(VolumeUnit.getMillilitre())
            findViewById<EditText>(ViewIds.ml).setText(nf.format(ml.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.feet3)) {
            val feet3 = measurement.convertTo(VolumeUnit.getCubicFoot())
            findViewById<EditText>(ViewIds.feet3).setText(nf.format(feet3.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.inch3)) {
            val inch3 = measurement.convertTo(VolumeUnit.getCubicInch())
            findViewById<EditText>(ViewIds.inch3).setText(nf.format(inch3.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.yard3)) {
            val yard3 = measurement.convertTo(VolumeUnit.getCubicYard())
            findViewById<EditText>(ViewIds.yard3).setText(nf.format(yard3.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.gallon)) {
            val gallon = measurement.convertTo(VolumeUnit.getGallon())
            findViewById<EditText>(ViewIds.gallon).setText(nf.format(gallon.amount.toDouble()))
        }
    }

    private fun convertInput(text: EditText, unit: VolumeUnit) {
        // Clearing a field and pressing Done resets the others from a zero measurement made by
        // toVolumeMeasurement instead of keeping their previous values.
        if (text.text.isEmpty()) {
            val number = VolumeExtensionsKt.toVolumeMeasurement(0.toBigDecimal())
            showConversions(text, number)
            return
        }

        // Non-empty text must parse as a plain decimal such as "2.75"; anything else, including a
        // lone "." or "-", changes nothing.
        val number = try { BigDecimal(text.text.toString()) } catch (e: NumberFormatException) { return }
        // The parsed number keeps the edited field's own unit, so "2.75" typed into the litre
        // field becomes a 2.75-litre measurement before it is converted to the rest.
        showConversions(text, Measurement(number, unit))
    }


}
