/*
 * Base for the main screen fragments. onCreateView inflates alarm_list_lay into root, then calls
 * the subclass hooks initViews and initData in that order. onVisible runs whenever
 * setUserVisibleHint reports the fragment as visible.
 */
package pl.valmetro.dreamtelligence.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.valmetro.dreamtelligence.R

abstract class MainFragment : Fragment() {

    /**
     * Assigned in onCreateView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var root: View

    abstract fun initData()

    abstract fun initViews()
    open fun onVisible() {}


    /**
     * The cast throws if the host is not a MainActivity2 or the fragment is detached.
     */
    fun getMainActivity(): pl.valmetro.dreamtelligence.main_navi.MainActivity2 {
        return context as pl.valmetro.dreamtelligence.main_navi.MainActivity2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Log.d("Fragment", "przed setcontent")
        root = inflater.inflate(R.layout.alarm_list_lay, container, false)
        Log.d("Fragment", "po setcontent")
        // Views are set up first so that initData can fill them.
        initViews()
        initData()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This can be called before onCreateView, so onVisible must not rely on root being set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onVisible()
        }
    }
}
