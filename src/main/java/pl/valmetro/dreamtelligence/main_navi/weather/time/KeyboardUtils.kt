/*
 * Hides the soft keyboard attached to the given view's window and returns whether the input method
 * manager reported success; a null view passes a null window token.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(context: Context, view: View?): Boolean {
        val token = view?.windowToken
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.hideSoftInputFromWindow(token, 0)
    }
}
