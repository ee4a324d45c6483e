/*
 * A currency converter screen: a keypad builds an amount in firstValue, and the calculate key
 * multiplies it by the current rate and puts the result in secondValue. On creation every button
 * is routed to one click handler, then the currency list is fetched, and its success chains into
 * fetching the rate for the selected pair. Picking either currency fetches the rate again. The
 * calculated flag marks a finished result, so the next digit or backspace starts a fresh entry.
 */
package seo.yiqibao.view.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_exchange.*

import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.ExchangeBean
import seo.yiqibao.cache.LoadingDialogHelper

class ExchangeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Stays 0 until the first rate arrives, so calculating before then gives 0.0.
     */
    var exchangeRate: Float = 0f
    /**
     * Set by calculate and cleared by resetInput. While it is true, a digit or backspace clears
     * both fields first.
     */
    private var calculated = false

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.switchValue -> {
                val firstText = firstValue.text
                firstValue.text = secondValue.text
                secondValue.text = firstText
                // The currencies flip with the values, so the next calculation and rate load go
                // the other way.
                val firstName = firstCurrency.text
                firstCurrency.text = secondCurrency.text
                secondCurrency.text = firstName
                // The also block runs after its receiver, the second code, has been read, so the
                // two codes swap without a temporary.
                firstCurrencyCode = secondCurrencyCode.also { secondCurrencyCode = firstCurrencyCode }
                // The rate flips too, e.g. 0.14 becomes about 7.142857. The guard skips this while
                // no rate has arrived.
                if (exchangeRate > 0) {
                    exchangeRate = 1 / exchangeRate
                    exchange.text = exchangeRate.toString()
                }
            }
            R.id.firstCurrency -> showCurrencyPicker(true)
            R.id.secondCurrency -> showCurrencyPicker(false)
            // Entry rules: "0" then "5" gives "5", "0" then "." gives "0.", and a second "." or a
            // "0" on a lone "0" is ignored.
            R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
            R.id.eight, R.id.nine, R.id.zero, R.id.dot -> {
                if (calculated) resetInput()
                val number = (view as TextView).text.toString()
                if (firstValue.text.toString().contains(".") && number == ".") return
                if (firstValue.text.toString() == "0") {
                    if (number == "0") return
                    // A leading zero is replaced by the first digit
                    if (number != ".") {
                        firstValue.text = number
                        return
                    }
                }
                firstValue.text = firstValue.text.toString() + number
            }
            R.id.clear -> resetInput()
            R.id.backSpace -> {
                if (calculated) {
                    resetInput()
                    return
                }
                // "12" becomes "1", "1" becomes "0", and "0" stays as it is.
                if (firstValue.text.toString() == "0") return
                if (firstValue.text.length == 1)
                    firstValue.text = "0"
                else
                    firstValue.text = firstValue.text.subSequence(0, firstValue.text.lastIndex)
            }
            R.id.calculate -> {
                // "0." parses as 0.0. For example, "100" at rate 0.14 gives about 14.
                secondValue.text = (firstValue.text.toString().toFloat() * exchangeRate).toString()
                calculated = true
            }
        }
    }

    /**
     * These codes are used by the first rate request, before the user picks anything.
     */
    var firstCurrencyCode = "CNY"
    var secondCurrencyCode = "USD"

    private fun resetInput() {
        firstValue.text = "0"
        secondValue.text = "0"
        calculated = false
    }

    private fun showCurrencyPicker(isFirst: Boolean) {
        // Keys are display names. The dialog index maps back through this same array, so the name
        // and code stay paired. The map is empty until loadCurrencies succeeds, so the list is
        // empty before then.
        val currencies = currencyMap.keys.toTypedArray()
        with(AlertDialog.Builder(this)) {
            setTitle("请选择单位")
            setItems(currencies) { dialog, which ->
                if (isFirst) {
                    firstCurrency.text = currencies[which]
                    // The !! holds because the name was taken from the map's own keys.
                    this@ExchangeActivity.firstCurrencyCode = currencyMap.get(currencies[which])!!
                } else {
                    secondCurrency.text = currencies[which]
                    this@ExchangeActivity.secondCurrencyCode = currencyMap.get(currencies[which])!!
                }
                dialog.dismiss()
                // Any change to either side fetches the rate again, but it does not recalculate
                // secondValue.
                loadExchangeRate()
            }
            show()
        }
    }

    private fun loadCurrencies() {
        LoadingDialogHelper.show(this)
        ApiClient2
            .getInstance()
            .loadCurrencies(object : SimpleObserver<Map<String, String>> {
                override fun onError(e: Throwable) {
                    LoadingDialogHelper.dismiss()
                    super.onError(e)
                }

                override fun onNext(t: Map<String, String>) {
                    // The loading dialog is not dismissed here. The rate request shows it again
                    // and closes it when the rate arrives or fails.
                    currencyMap.putAll(t)
                    loadExchangeRate()
                }
            })
    }

    private fun loadExchangeRate() {
        LoadingDialogHelper.show(this)
        ApiClient2
            .getInstance()
            .exchangeCurrency(firstCurrencyCode, secondCurrencyCode, "1", object : SimpleObserver<ExchangeBean> {
                override fun onError(e: Throwable) {
                    LoadingDialogHelper.dismiss()
                    super.onError(e)
                }

                override fun onNext(t: ExchangeBean) {
                    LoadingDialogHelper.dismiss()
                    exchange.text = t.rate.toString()
                    // The displayed text and the stored rate are set together. The switch button
                    // inverts both.
                    exchangeRate = t.rate
                }
            })
    }

    /**
     * Maps display name to currency code. It is filled by loadCurrencies and read by the picker.
     */
    val currencyMap = HashMap<String, String>()

    private fun bindListeners() {
        switchValue.setOnClickListener(this)
        firstCurrency.setOnClickListener(this)
        secondCurrency.setOnClickListener(this)
        one.setOnClickListener(this)
        two.setOnClickListener(this)
        three.setOnClickListener(this)
        four.setOnClickListener(this)
        five.setOnClickListener(this)
        six.setOnClickListener(this)
        seven.setOnClickListener(this)
        eight.setOnClickListener(this)
        nine.setOnClickListener(this)
        zero.setOnClickListener(this)
        clear.setOnClickListener(this)
        dot.setOnClickListener(this)
        backSpace.setOnClickListener(this)
        calculate.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)
        // Listeners are bound before the request starts, so the keypad works while loading.
        bindListeners()
        loadCurrencies()
    }

    companion object {
        fun start(context: Context?) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent().apply {
                setClass(context, ExchangeActivity::class.java)
            }
            context?.startActivity(intent)
        }
    }
}
