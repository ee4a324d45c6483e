/*
 * Drives the currency exchange screen, the four unit converter screens and the Measurement type
 * under Robolectric, and checks the shown texts against the server data read through Session.data.
 * The exchange test waits for the loaded rate, then types key sequences by clicking keypad views
 * looked up from a char-to-id map, and finally picks a currency from the dialog the screen opens.
 * The converter tests set one EditText, send an editor action and read every other field. One test
 * switches the default Locale and restores it in a finally block, so tests run afterwards keep the
 * original.
 */
package seo.yiqibao.business

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import seo.yiqibao.Api
import seo.yiqibao.R
import seo.yiqibao.units.LengthUnit
import seo.yiqibao.units.Measurement
import seo.yiqibao.view.business.ExchangeActivity
import seo.yiqibao.view.business.UnitsConversionActivity
import seo.yiqibao.view.business.unitsConversion.AreaActivity
import seo.yiqibao.view.business.unitsConversion.LengthActivity
import seo.yiqibao.view.business.unitsConversion.MassActivity
import seo.yiqibao.view.business.unitsConversion.VolumeActivity
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.roundToLong

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /** The stand-in's rate from one currency to another, as it rounds it (4 places). */
    private fun rate(from: String, to: String) = Session.data { d -> d.getAsJsonObject("rates").let {
        (it[to].asDouble / it[from].asDouble * 10000).roundToLong() / 10000.0 }.toFloat() }

    @Test
    fun exchangeLoadsCurrenciesAndRateAndItsKeypadGivesTheCodesResults() {
        Api.server()
        val ex = Robolectric.buildActivity(ExchangeActivity::class.java).setup().get()
        val text = { id: Int -> ex.findViewById<TextView>(id).text.toString() }
        val cny = rate("CNY", "USD")
        // The screen shows the rate as a Float's toString, so the expected value goes through the
        // same rounding as rate(). With hypothetical rates CNY 7.2 and USD 1: 1 / 7.2 * 10000 =
        // 1388.88 rounds to 1389, giving 0.1389.
        Api.await { text(R.id.exchange) == cny.toString() }
        // Map equality ignores order, so only the code-to-name pairs from the server's currencies
        // object must match.
        assertEquals(Session.data { d -> d.getAsJsonObject("currencies").entrySet().associate { it.key to it.value.asString } }, ex.currencyMap)
        // The letters C, <, = and S stand for clear, backspace, calculate and swap, so a string
        // such as "C12.5=" is clicked one char at a time.
        val keys = mapOf('0' to R.id.zero, '1' to R.id.one, '2' to R.id.two, '3' to R.id.three, '4' to R.id.four, '5' to R.id.five,
                '6' to R.id.six, '7' to R.id.seven, '8' to R.id.eight, '9' to R.id.nine, '.' to R.id.dot, 'C' to R.id.clear,
                '<' to R.id.backSpace, '=' to R.id.calculate, 'S' to R.id.switchValue)
        // keys typed -> first value, second value
        listOf("C0" to "0", "C00." to "0.", "C0..5" to "0.5", "C0.5<" to "0.", "C0.5<<<" to "0", "C012" to "12", "C7.25<<<<<" to "0")
                .forEach { (typed, shown) -> typed.forEach { ex.findViewById<TextView>(keys.getValue(it)).performClick() }
                    // Each case starts with C so earlier digits don't carry over. A second dot is
                    // ignored ("C0..5" shows 0.5), and backspacing past the last digit stops at
                    // "0". With no "=" typed, the second value stays "0".
                    assertEquals(typed, shown, text(R.id.firstValue)); assertEquals("0", text(R.id.secondValue)) }
        "C12.5=".forEach { ex.findViewById<TextView>(keys.getValue(it)).performClick() }
        // The product is taken in Float, as the screen computes it, so its toString matches digit
        // for digit.
        assertEquals((12.5f * cny).toString(), text(R.id.secondValue))
        ex.findViewById<TextView>(R.id.three).performClick()   // a key after a result starts anew
        assertEquals("3" to "0", text(R.id.firstValue) to text(R.id.secondValue))
        "=<".forEach { ex.findViewById<TextView>(keys.getValue(it)).performClick() }   // backspace after a result clears
        assertEquals("0" to "0", text(R.id.firstValue) to text(R.id.secondValue))
        "C8=S".forEach { ex.findViewById<TextView>(keys.getValue(it)).performClick() }   // swap flips values and shown rate
        // "C8=" puts 8 * cny in the second value; the swap then moves it to the first value, moves
        // 8 to the second and shows the inverse rate.
        assertEquals((8 * cny).toString() to "8", text(R.id.firstValue) to text(R.id.secondValue))
        assertEquals((1 / cny).toString(), text(R.id.exchange))
        // the currencies and the rate used flip with them, so "=" reckons with the rate shown
        assertEquals(listOf("USD", "CNY", "美元", "人民币"), listOf(ex.firstCurrencyCode, ex.secondCurrencyCode, text(R.id.firstCurrency), text(R.id.secondCurrency)))
        ex.findViewById<TextView>(R.id.calculate).performClick()
        // "=" parses the first value back from its text and multiplies by the flipped rate, so the
        // expected value reparses (8 * cny).toString() instead of using 8 * cny directly.
        assertEquals(((8 * cny).toString().toFloat() * (1 / cny)).toString(), text(R.id.secondValue))
        ex.findViewById<TextView>(R.id.switchValue).performClick()   // back to CNY -> USD

        // Clicking the second currency opens an AlertDialog list. The euro row is found by
        // scanning the adapter for its label rather than by a fixed position.
        ex.findViewById<TextView>(R.id.secondCurrency).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val euro = (0 until picker.listView.adapter.count).first { picker.listView.adapter.getItem(it) == "欧元" }
        picker.listView.performItemClick(null, euro, 0)
        Api.await { text(R.id.exchange) == rate("CNY", "EUR").toString() }
        assertEquals("EUR" to "欧元", ex.secondCurrencyCode to text(R.id.secondCurrency))
    }

    @Test
    fun unitsOpensFourConvertersAndEachFillsEveryOtherFieldOnDone() {
        val units = Robolectric.buildActivity(UnitsConversionActivity::class.java).setup().get()
        listOf(R.id.unitsArea to AreaActivity::class, R.id.unitsLength to LengthActivity::class,
                R.id.unitsMass to MassActivity::class, R.id.unitsVolume to VolumeActivity::class).forEach { (id, screen) ->
            units.findViewById<TextView>(id).performClick()
            // Each click must start exactly the matching converter as the next started activity,
            // in the order listed.
            assertEquals(screen.java.name, shadowOf(units).nextStartedActivity.component.className)
        }
        // screen, edited field, then every field's text after Done
        val cases = listOf(
                AreaActivity::class to mapOf(R.id.m2 to "1", R.id.cm2 to "10000", R.id.km2 to "0.000001", R.id.hectare to "0.0001", R.id.are to "0.01",
                        R.id.mu to "0.0015", R.id.mile2 to "0.0000003861", R.id.feet2 to "10.7639104167", R.id.inch2 to "1550.0031000062", R.id.yard2 to "1.1959900463"),
                LengthActivity::class to mapOf(R.id.km to "1", R.id.cm to "100000", R.id.inch to "39370.0787401575", R.id.m to "1000",
                        R.id.feet to "3280.8398950131", R.id.mile to "0.6213711922", R.id.seaMile to "0.5396118248", R.id.yard to "1093.6132983377"),
                MassActivity::class to mapOf(R.id.kg to "1", R.id.ton to "0.001", R.id.g to "1000", R.id.mg to "1000000",
                        R.id.pound to "2.2046226218", R.id.ounce to "35.2739619496"),
                VolumeActivity::class to mapOf(R.id.m3 to "1", R.id.l to "1000", R.id.ml to "1000000", R.id.feet3 to "35.3146667115",
                        R.id.inch3 to "61023.7440947323", R.id.yard3 to "1.3079506193", R.id.gallon to "219.9692482991"))
        // mapOf keeps insertion order, so the first key of each map is the field typed in with
        // "1", and the rest are the results expected after Done.
        for ((screen, fields) in cases) {
            val a: Activity = Robolectric.buildActivity(screen.java).setup().get()
            val field = { id: Int -> a.findViewById<EditText>(id) }
            val edited = fields.keys.first()
            field(edited).setText(fields[edited])
            field(edited).onEditorAction(EditorInfo.IME_ACTION_NEXT)   // only Done converts
            // After only Next, every other field is still empty.
            fields.keys.drop(1).forEach { assertEquals("", field(it).text.toString()) }
            field(edited).onEditorAction(EditorInfo.IME_ACTION_DONE)
            // The expected strings have at most ten decimal places and no trailing zeros, e.g. 1
            // m² gives 10.7639104167 ft². The screen name in the message tells which converter
            // failed.
            fields.forEach { (id, shown) -> assertEquals(screen.simpleName, shown, field(id).text.toString()) }
            val last = fields.keys.last()
            field(last).setText("")   // an empty field counts as zero
            field(last).onEditorAction(EditorInfo.IME_ACTION_DONE)
            // Clearing the last field and pressing Done sets every other field to "0", not blank.
            fields.keys.filter { it != last }.forEach { assertEquals("0", field(it).text.toString()) }
        }
    }

    @Test
    fun convertersSkipALoneDotOrMinusAndWriteSmallAmountsThatReadBackInACommaLocale() {
        val locale = Locale.getDefault()
        // Germany's locale writes decimals with a comma. The converters must still write and parse
        // amounts so that they read back.
        Locale.setDefault(Locale.GERMANY)
        try {
            // screen, field typed 1 in, field showing a small amount
            listOf(Triple(AreaActivity::class, R.id.m2, R.id.km2), Triple(LengthActivity::class, R.id.cm, R.id.km),
                    Triple(MassActivity::class, R.id.g, R.id.ton), Triple(VolumeActivity::class, R.id.ml, R.id.m3)).forEach { (screen, one, small) ->
                val a: Activity = Robolectric.buildActivity(screen.java).setup().get()
                val field = { id: Int -> a.findViewById<EditText>(id) }
                // A lone "." and a lone "-" must convert nothing and not throw. Only the final "1"
                // gives results.
                for (typed in listOf(".", "-", "1")) {
                    field(one).setText(typed)
                    field(one).onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
                // The values are written in plain decimals rather than exponent form: 1 cm is
                // 0.00001 km, while 1 m², 1 g and 1 ml are each 0.000001 of the large unit.
                assertEquals(screen.simpleName, if (screen == LengthActivity::class) "0.00001" else "0.000001", field(small).text.toString())
                field(one).setText("")
                field(small).onEditorAction(EditorInfo.IME_ACTION_DONE)   // the written amount reads back
                assertEquals(screen.simpleName, "1", field(one).text.toString())
            }
        } finally {
            // Restores the saved default so tests run afterwards in the same JVM keep the original
            // locale.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun startWithNoContextStartsNothing() {
        // Each start must return without throwing when given a null context. The test has no
        // asserts beyond that.
        ExchangeActivity.start(null)
        AreaActivity.start(null)
        LengthActivity.start(null)
        MassActivity.start(null)
        VolumeActivity.start(null)
    }

    @Test
    fun measurementsOfOneAmountAreEqualWhateverTheScaleOrUnitAndHashAlike() {
        // Equality compares the amount after conversion and ignores BigDecimal scale, so 1.5 m
        // equals 150 cm, and the set of 1.50 m and 0.0015 km collapses to the single element m.
        // That also requires equal hash codes.
        val m = Measurement(BigDecimal("1.5"), LengthUnit.getMeter())
        assertEquals(m, m)
        assertEquals(m, Measurement(BigDecimal("150"), LengthUnit.getCentimeter()))
        assertEquals(setOf(m), setOf(Measurement(BigDecimal("1.50"), LengthUnit.getMeter()), Measurement(BigDecimal("0.0015"), LengthUnit.getKilometer())))
    }
}
