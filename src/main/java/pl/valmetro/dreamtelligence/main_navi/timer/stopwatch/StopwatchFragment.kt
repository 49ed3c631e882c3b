package pl.valmetro.dreamtelligence.main_navi.timer.stopwatch

import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.valmetro.dreamtelligence.R
import pl.valmetro.dreamtelligence.common.arch.BasePresenter
import pl.valmetro.dreamtelligence.main_navi.TimerControls
import pl.valmetro.dreamtelligence.main_navi.timer.TimeFormatter
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFabMenuAdapter.TimerState
import pl.valmetro.dreamtelligence.main_navi.timer.TimerFragment
import pl.valmetro.dreamtelligence.main_navi.timer.TimerPresenter
import pl.valmetro.dreamtelligence.main_navi.timer.TimerPresenterBase
import java.util.concurrent.TimeUnit

/**
 * Page 2 of MainActivity2: a stopwatch with laps. Time, state and laps are kept in
 * STOPWATCH_STORAGE, so the page shows the same stopwatch when it is opened again.
 */
internal class StopwatchFragment : TimerFragment() {

    private val storage by lazy { MeasuresStorage(getMainActivity()) }
    private val adapter by lazy { StopwatchAdapter(getMainActivity()) }
    private var ticker: Disposable? = null

    // Shows the stored stopwatch each time the page starts
    private val presenter = object : TimerPresenter() {
        override fun start() = restore()
    }

    override fun getTimerPresenter(): TimerPresenter = presenter
    override fun getLifecycleHandler(): BasePresenter = presenter
    override fun getLayoutResId() = R.layout.stopwatch_lay
    override fun getMenuId(): Int = 2

    override fun initViews() {
        rootView.findViewById<RecyclerView>(R.id.stopwatchList).adapter = adapter
        rootView.findViewById<FloatingActionButton>(R.id.stopwatchLapFab).setOnClickListener { addLap() }
    }

    private fun currentState() = TimerPresenterBase.stateFromCode(storage.state)

    // TIMESTAMP_PRIMARY holds the start time while running, TIMESTAMP_SECONDARY the time reached at a stop
    private fun elapsed(state: TimerState): Long = when (state) {
        TimerState.RUNNING -> System.currentTimeMillis() - storage.primaryTimestamp
        TimerState.PAUSE -> storage.secondaryTimestamp
        TimerState.RESET -> 0L
    }

    private fun restore() {
        adapter.measures.clear()
        adapter.measures.addAll(storage.loadMeasures())
        adapter.notifyDataSetChanged()
        val state = currentState()
        rootView.findViewById<RecyclerView>(R.id.stopwatchButtons)
            .adapter = TimerControls(state, this::onMenuFabClick, this::moveToState)
        showState(state)
    }

    // Applies the state chosen with the control buttons
    private fun moveToState(state: TimerState) {
        when (state) {
            TimerState.RUNNING -> storage.primaryTimestamp = System.currentTimeMillis() - elapsed(currentState())
            TimerState.PAUSE -> storage.secondaryTimestamp = elapsed(currentState())
            TimerState.RESET -> {
                storage.secondaryTimestamp = 0L
                adapter.measures.clear()
                adapter.notifyDataSetChanged()
                storage.saveMeasures(adapter.measures)
            }
        }
        storage.state = state.ordinal
        showState(state)
    }

    private fun showState(state: TimerState) {
        ticker?.dispose()
        showTime(elapsed(state))
        rootView.findViewById<FloatingActionButton>(R.id.stopwatchLapFab).apply {
            if (state == TimerState.RUNNING) show() else hide()
        }
        if (state == TimerState.RUNNING) {
            ticker = Observable.interval(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe { showTime(elapsed(state)) }
        }
    }

    private fun showTime(millis: Long) {
        rootView.findViewById<TextView>(R.id.stopwatchTime).text = format(millis)
    }

    // "m:ss.mmm", the form StopwatchAdapter reads the laps in
    private fun format(millis: Long) =
        "${millis / 60000}:${TimeFormatter.formatSeconds(millis)}.${TimeFormatter.padNumber(millis % 1000, 3)}"

    private fun addLap() {
        adapter.measures.add(format(elapsed(currentState())))
        adapter.notifyItemInserted(adapter.measures.size - 1)
        storage.saveMeasures(adapter.measures)
    }

    override fun onStop() {
        ticker?.dispose()
        super.onStop()
    }
}
