/*
 * Runs a mass converter screen whose six text fields, one per unit, are kept in step with each
 * other. Pressing the keyboard's Done key in a field sends that field and its unit to convertFrom,
 * which turns the text into a Measurement and passes it to showConversions; that method converts
 * the measurement into each other unit and rewrites those fields. The activity keeps no state of
 * its own, so every conversion starts again from the edited field's current text. The layout has
 * to be set before bindEditorActions runs, because the listeners go onto views looked up by id in
 * it.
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
import seo.yiqibao.units.MassUnit
import seo.yiqibao.units.Measurement
import seo.yiqibao.units.MassExtensionsKt

class MassActivity : AppCompatActivity(), ToolbarDelegate {


    /**
     * The content view is set before bindEditorActions because the fields are found by id in this
     * layout; binding first would find no fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mass)
        setupToolbar(this, "质量转换")
        bindEditorActions()
    }

    /**
     * Each listener converts only on IME_ACTION_DONE, so actions such as Next leave the other
     * fields as they were. Returning false marks the action as not consumed, so the framework's
     * own handling of it still runs.
     */
    private fun bindEditorActions() {
        findViewById<EditText>(ViewIds.ton).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) this.convertFrom(v as EditText, MassUnit.getTon())
            false
        }

        findViewById<EditText>(ViewIds.kg).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) this.convertFrom(v as EditText, MassUnit.getKilogram())
            false
        }

        findViewById<EditText>(ViewIds.g).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) this.convertFrom(v as EditText, MassUnit.getGram())
            false
        }

        findViewById<EditText>(ViewIds.mg).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) this.convertFrom(v as EditText, MassUnit.getMilligram())
            false
        }

        findViewById<EditText>(ViewIds.pound).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) this.convertFrom(v as EditText, MassUnit.getPound())
            false
        }

        findViewById<EditText>(ViewIds.ounce).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) this.convertFrom(v as EditText, MassUnit.getOunce())
            false
        }


    }

    private fun convertFrom(text: EditText, unit: MassUnit) {
        // An emptied field counts as zero: the other fields are rewritten from the zero
        // measurement that toMassMeasurement builds, not left with their old values.
        if (text.text.isEmpty()) {
            val number = MassExtensionsKt.toMassMeasurement(0.toBigDecimal())
            this.showConversions(text, number)
            return
        }

        // Non-empty text must parse as a plain decimal such as "12.5"; anything else, such as a
        // lone "." or "-", changes nothing.
        val number = try { BigDecimal(text.text.toString()) } catch (e: NumberFormatException) { return }
        this.showConversions(text, Measurement(number, unit))
    }

    // The field that was edited keeps its own text; all others are overwritten.
    private fun showConversions(text: EditText, measurement: Measurement) {
        // Locale.ROOT writes a "." that BigDecimal reads back, whatever the device's locale, and
        // ten fraction digits keep the converter's scale, so 1 g is shown as "0.000001" ton.
        val nf = NumberFormat.getInstance(Locale.ROOT)
        nf.maximumFractionDigits = 10
        nf.isGroupingUsed = false

        if (text != findViewById<EditText>(ViewIds.ton)) {
            val ton = measurement.convertTo(MassUnit.getTon())
            findViewById<EditText>(ViewIds.ton).setText(nf.format(ton.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.kg)) {
            val kg = measurement.convertTo(MassUnit.getKilogram())
            findViewById<EditText>(ViewIds.kg).setText(nf.format(kg.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.g)) {
            val g = measurement.convertTo(MassUnit.getGram())
            findViewById<EditText>(ViewIds.g).setText(nf.format(g.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.mg)) {
            val mg = measurement.convertTo(MassUnit.getMilligram())
            findViewById<EditText>(ViewIds.mg).setText(nf.format(mg.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.pound)) {
            val pound = measurement.convertTo(MassUnit.getPound())
            findViewById<EditText>(ViewIds.pound).setText(nf.format(pound.amount.toDouble()))
        }

        if (text != findViewById<EditText>(ViewIds.ounce)) {
            val ounce = measurement.convertTo(MassUnit.getOunce())
            findViewById<EditText>(ViewIds.ounce).setText(nf.format(ounce.amount.toDouble()))
        }
    }

    companion object {

        /**
         * Returns quietly on a null context; otherwise it opens this screen with an explicit
         * intent carrying no extras.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent()
            intent.setClass(context, MassActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
