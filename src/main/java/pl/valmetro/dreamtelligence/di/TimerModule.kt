/*
 * Declares the Koin dependencies for the countdown timer and returns them through getModules. Each
 * dependency is built from a Context, which must already be registered in Koin.
 */
package pl.valmetro.dreamtelligence.di

import android.content.Context
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.valmetro.dreamtelligence.data.local.AlarmDatabase
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownContract
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownModel
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownPresenter
import pl.valmetro.dreamtelligence.main_navi.timer.countdown.CountdownStorage

/**
 * AlarmDatabase and CountdownStorage are singletons shared by every CountdownModel, while models
 * and presenters are built fresh on each request.
 */
private val module: Module = module {
    single { AlarmDatabase.getInstance(get<Context>()) }
    single { CountdownStorage(get<Context>()) }
    factory { CountdownModel(get<Context>(), get<CountdownStorage>(), get<AlarmDatabase>()) }
    // The view is not taken from the graph. The caller passes it as a parameter when it asks for a
    // presenter, and each presenter gets its own new CountdownModel.
    factory { (viewIn: CountdownContract.View) -> CountdownPresenter(viewIn, get<CountdownModel>()) }
}

fun getModules(): List<Module> {
    return listOf(module)
}
