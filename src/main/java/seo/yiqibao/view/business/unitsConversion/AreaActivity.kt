/*
 * Shows one editable field per area unit. Pressing Done in any field reads it as an amount in that
 * field's unit and rewrites every other field with the same area in its own unit. Each listener
 * passes its unit to convertInput, which builds a Measurement and hands it to updateAllFields
 * along with the edited field, so that field keeps exactly what was typed. No state is kept
 * between edits: every field is recomputed from the edited field alone, so earlier values never
 * feed later results.
 */
package seo.yiqibao.view.business.unitsConversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import seo.yiqibao.AppIds
import seo.yiqibao.R
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.units.AreaUnit
import seo.yiqibao.units.Measurement
import seo.yiqibao.units.AreaExtensionsKt
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

class AreaActivity : AppCompatActivity(), ToolbarDelegate {

    companion object {
        /**
         * Does nothing when the context is null; otherwise starts this activity with an explicit
         * Intent naming the class.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent()
            intent.setClass(context, AreaActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area)
        setupToolbar(this, "面积转换")
        // Must run after setContentView, because the findViewById calls inside need the inflated
        // layout and would return null before it.
        bindInputListeners()
    }

    /**
     * All ten listeners are the same except for the view id and the unit they pass on. A new unit
     * needs a listener here and a matching branch in updateAllFields, or its field would neither
     * trigger nor receive conversions.
     */
    private fun bindInputListeners() {
        findViewById<EditText>(AppIds.ViewIds.cm2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The listener is given a TextView. The cast holds because it is only attached to
                // EditText views, and convertInput needs the EditText to read from and to exclude.
                convertInput(text as EditText, AreaUnit.getSquareCentimeter())
            }
            // Returning false leaves the Done action unconsumed, so the editor's default handling
            // of it still runs after the conversion.
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.m2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getSquareMeter())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.km2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getSquareKilometer())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.hectare).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getHectare())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.are).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getAre())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.mu).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getMu())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.mile2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getSquareMile())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.feet2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getSquareFoot())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.inch2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getSquareInch())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.yard2).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, AreaUnit.getSquareYard())
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * The unit comes from the listener of the field that was edited, so the same digits mean
     * different areas depending on which field they were typed in.
     */
    private fun convertInput(text: EditText, unit: AreaUnit) {
        // An empty field counts as zero
        if (text.text.isEmpty()) {
            // Every other field then shows "0". The edited field is excluded, so it stays empty
            // instead of being filled with a zero.
            this.updateAllFields(text, AreaExtensionsKt.toAreaMeasurement(BigDecimal.valueOf(0)))
        } else {
            // The typed text is read as an amount in the unit of the field that was edited. Text
            // that is not a number yet, such as a lone "." or "-", changes nothing.
            val amount = try { BigDecimal(text.text.toString()) } catch (e: NumberFormatException) { return }
            this.updateAllFields(text, Measurement(amount, unit))
        }
    }

    /**
     * The exclude check compares the edited view with each field's view, so only the field that
     * was typed in is skipped. setText does not fire editor-action listeners, so writing into the
     * other fields starts no further conversions.
     */
    private fun updateAllFields(exclude: EditText, measurement: Measurement) {
        // Locale.ROOT writes a "." that BigDecimal reads back, whatever the device's locale, and
        // ten fraction digits keep the converter's scale, so 1 m² shows as 0.0001 hectare.
        val format = NumberFormat.getInstance(Locale.ROOT)
        format.maximumFractionDigits = 10
        // Without grouping, ten thousand shows as 10000 rather than 10,000. BigDecimal can then
        // read it back if the user later presses Done in that field.
        format.isGroupingUsed = false

        if (exclude != findViewById<EditText>(AppIds.ViewIds.cm2)) {
            findViewById<EditText>(AppIds.ViewIds.cm2).setText(format.format(measurement.convertTo(AreaUnit.getSquareCentimeter()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.m2)) {
            findViewById<EditText>(AppIds.ViewIds.m2).setText(format.format(measurement.convertTo(AreaUnit.getSquareMeter()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.km2)) {
            findViewById<EditText>(AppIds.ViewIds.km2).setText(format.format(measurement.convertTo(AreaUnit.getSquareKilometer()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.hectare)) {
            findViewById<EditText>(AppIds.ViewIds.hectare).setText(format.format(measurement.convertTo(AreaUnit.getHectare()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.are)) {
            findViewById<EditText>(AppIds.ViewIds.are).setText(format.format(measurement.convertTo(AreaUnit.getAre()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.mu)) {
            findViewById<EditText>(AppIds.ViewIds.mu).setText(format.format(measurement.convertTo(AreaUnit.getMu()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.mile2)) {
            findViewById<EditText>(AppIds.ViewIds.mile2).setText(format.format(measurement.convertTo(AreaUnit.getSquareMile()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.feet2)) {
            findViewById<EditText>(AppIds.ViewIds.feet2).setText(format.format(measurement.convertTo(AreaUnit.getSquareFoot()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.inch2)) {
            findViewById<EditText>(AppIds.ViewIds.inch2).setText(format.format(measurement.convertTo(AreaUnit.getSquareInch()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.yard2)) {
            findViewById<EditText>(AppIds.ViewIds.yard2).setText(format.format(measurement.convertTo(AreaUnit.getSquareYard()).amount.toDouble()))
        }
    }
}
