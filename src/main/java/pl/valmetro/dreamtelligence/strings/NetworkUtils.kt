/*
 * Reports whether any network known to ConnectivityManager is in the CONNECTED state, checking
 * each entry in turn. A null list counts as empty and gives false.
 */
package pl.valmetro.dreamtelligence.strings

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.content.Context

object NetworkUtils {

    @JvmStatic
    fun isConnected(ctx: Context): Boolean {
        val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val connectivityInfos = manager.allNetworkInfo ?: arrayOf()
        for (info in connectivityInfos)
            // The first connected entry ends the loop; e.g. Wi-Fi DISCONNECTED and mobile
            // CONNECTED gives true.
            if (info.state == NetworkInfo.State.CONNECTED)
                return true
        return false
    }
}
