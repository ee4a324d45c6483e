/*
 * Shows one editable field per length unit. Pressing Done in a field converts its amount into
 * every other unit and writes the results back. Each listener sends its own unit to convertInput,
 * which builds a Measurement and passes it with the edited field to updateAllFields. The edited
 * field is never rewritten, and nothing carries over from one edit to the next.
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
import seo.yiqibao.units.LengthUnit
import seo.yiqibao.units.Measurement
import seo.yiqibao.units.LengthExtensionsKt
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

class LengthActivity : AppCompatActivity(), ToolbarDelegate {

    companion object {
        /**
         * A null context returns without starting anything.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent()
            intent.setClass(context, LengthActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_length_conversion)
        setupToolbar(this, "长度转换")
        // Listeners can only be bound once setContentView has inflated the fields they look up.
        bindInputListeners()
    }

    /**
     * There are eight listeners, identical apart from the view id and unit. Each new unit needs
     * both a listener here and a branch in updateAllFields.
     */
    private fun bindInputListeners() {
        findViewById<EditText>(AppIds.ViewIds.cm).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The cast is sound because the listener is only attached to EditText views.
                convertInput(text as EditText, LengthUnit.getCentimeter())
            }
            // Returning false does not consume Done, so the editor's default handling still
            // follows.
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.inch).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getInch())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.m).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getMeter())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.feet).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getFoot())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.km).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getKilometer())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.mile).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getMile())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.seaMile).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getNauticalMile())
            }
            return@setOnEditorActionListener false
        }
        findViewById<EditText>(AppIds.ViewIds.yard).setOnEditorActionListener { text, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                convertInput(text as EditText, LengthUnit.getYard())
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * The edited field's listener supplies its unit, so the text is always interpreted in that
     * field's unit.
     */
    private fun convertInput(text: EditText, unit: LengthUnit) {
        // An empty field counts as zero
        if (text.text.isEmpty()) {
            // All other fields then read "0", while the emptied field itself is left blank because
            // it is excluded.
            this.updateAllFields(text, LengthExtensionsKt.toLengthMeasurement(BigDecimal.valueOf(0)))
        } else {
            // The typed text is read as an amount in the unit of the edited field. Text that is not
            // a number yet, such as a lone "." or "-", changes nothing.
            val amount = try { BigDecimal(text.text.toString()) } catch (e: NumberFormatException) { return }
            this.updateAllFields(text, Measurement(amount, unit))
        }
    }

    /**
     * The edited view is skipped, so the user's text and cursor stay as they were. setText does
     * not fire editor actions, so filling the other fields never triggers another conversion.
     */
    private fun updateAllFields(exclude: EditText, measurement: Measurement) {
        // Locale.ROOT writes a "." that BigDecimal reads back, whatever the device's locale, and
        // ten fraction digits keep the converter's scale, so 1 cm shows as 0.00001 km.
        val format = NumberFormat.getInstance(Locale.ROOT)
        format.maximumFractionDigits = 10
        // With grouping off, no thousands separators are written, so a result such as 100000 stays
        // readable by BigDecimal if that field is edited next.
        format.isGroupingUsed = false

        if (exclude != findViewById<EditText>(AppIds.ViewIds.cm)) {
            // Converting to Double keeps only about 15 to 17 significant digits. Very large or
            // finely detailed amounts can lose trailing digits before the ten-fraction-digit
            // rounding is applied.
            findViewById<EditText>(AppIds.ViewIds.cm).setText(format.format(measurement.convertTo(LengthUnit.getCentimeter()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.inch)) {
            findViewById<EditText>(AppIds.ViewIds.inch).setText(format.format(measurement.convertTo(LengthUnit.getInch()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.m)) {
            findViewById<EditText>(AppIds.ViewIds.m).setText(format.format(measurement.convertTo(LengthUnit.getMeter()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.feet)) {
            findViewById<EditText>(AppIds.ViewIds.feet).setText(format.format(measurement.convertTo(LengthUnit.getFoot()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.km)) {
            findViewById<EditText>(AppIds.ViewIds.km).setText(format.format(measurement.convertTo(LengthUnit.getKilometer()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.mile)) {
            findViewById<EditText>(AppIds.ViewIds.mile).setText(format.format(measurement.convertTo(LengthUnit.getMile()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.seaMile)) {
            findViewById<EditText>(AppIds.ViewIds.seaMile).setText(format.format(measurement.convertTo(LengthUnit.getNauticalMile()).amount.toDouble()))
        }
        if (exclude != findViewById<EditText>(AppIds.ViewIds.yard)) {
            findViewById<EditText>(AppIds.ViewIds.yard).setText(format.format(measurement.convertTo(LengthUnit.getYard()).amount.toDouble()))
        }
    }

}
