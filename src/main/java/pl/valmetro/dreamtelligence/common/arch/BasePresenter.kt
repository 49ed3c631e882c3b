/*
 * Base for presenters that gather Rx subscriptions into one shared CompositeDisposable and turn
 * throwables into ErrorKind values. Subclasses register each subscription with addDisposable, and
 * the owner releases them all with clearDisposables. mapError checks its rules from top to bottom,
 * and the first match wins.
 */
package pl.valmetro.dreamtelligence.common.arch

import android.util.Log
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import pl.valmetro.dreamtelligence.domain.location.ErrorKind
import java.net.UnknownHostException

abstract class BasePresenter {

    protected val disposables = CompositeDisposable()

    abstract fun onViewCreated()

    companion object {
        @JvmStatic
        fun mapError(e: Throwable?): ErrorKind {
            return when {
                e?.localizedMessage.orEmpty().let {
                    Log.d("error", it)
                    it
                }.run {
                    contains("401") || contains("403")
                } -> ErrorKind.UNAUTHORIZED_ERROR
                e?.localizedMessage.orEmpty().contains("404") -> ErrorKind.NOT_FOUND_ERROR
                e is UnknownHostException -> ErrorKind.CONNECTION_ERROR
                // Upper-casing makes "Timed out" and "TIMED OUT" match alike.
                e?.localizedMessage.orEmpty().uppercase().contains("TIME OUT")
                        || e?.localizedMessage.orEmpty().uppercase().contains("TIMED OUT") -> ErrorKind.TIMEOUT_ERROR
                e?.localizedMessage.orEmpty().contains("RESOLUTION_REQUIRED") -> ErrorKind.GPS_ERROR
                else -> ErrorKind.UNKNOWN_ERROR
            }
        }
    }

    /**
     * Returns the same Disposable, so it can sit at the end of a subscribe chain.
     */
    protected fun Disposable.addDisposable(): Disposable = apply { disposables.add(this) }

    fun clearDisposables() {
        // clear() disposes the current items but, unlike dispose(), keeps the container usable for
        // later subscriptions.
        disposables.takeUnless { it.isDisposed }?.clear()
    }
}
