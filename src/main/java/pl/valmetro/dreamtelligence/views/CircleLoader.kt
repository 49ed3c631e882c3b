/*
 * Keeps one process-wide CircleLoader that pairs a view with the ViewGroup meant to show it.
 * AddViewRunnable attaches a loader's view to the registered container. dismiss removes that view
 * on the UI thread, clears the loader's fields and drops the registration.
 */
package pl.valmetro.dreamtelligence.views

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup

class CircleLoader {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance : CircleLoader? = null

        fun getInstance() : CircleLoader? {
            return instance
        }

        fun setInstance(loader: CircleLoader?){
            instance = loader
        }

        fun dismiss(){
            if (getInstance() != null){
                val loader = getInstance()!!
                val activity = loader.container?.context as Activity
                // Captured before the fields are cleared, as the removal may run later on the UI thread
                val container = loader.container
                val view = loader.view
                activity.runOnUiThread {
                    container?.removeView(view)
                }
                loader.view = null
                loader.container = null
            }else{
                Log.d("CircleLoader","error: nothing to be finished")
            }
            // This runs in both branches, so after dismiss getInstance always returns null.
            setInstance(null)

        }


        fun getActivity(): Activity {
            return getInstance()?.container?.context as Activity
        }

        internal class AddViewRunnable(private val loader:CircleLoader) : Runnable{
            override fun run() {
                // This uses the container of whichever loader is registered when the runnable
                // runs, not the passed loader's own container. With no loader registered it does
                // nothing.
                getInstance()?.container?.addView(loader.view)
            }

        }

    }

    var visible = true
    var view: View? = null
    var container: ViewGroup? = null

}
