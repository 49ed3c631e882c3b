package pl.valmetro.dreamtelligence.host

import org.junit.After

/**
 * Base of the tests that run the real app: Robolectric builds a new Dreamtelligence for each test, which
 * starts Koin, and Koin may be started once at a time.
 */
abstract class AppTest {
    /** The app reads its servers' addresses once: they must be the stand-in's before any test starts a screen. */
    init {
        pl.valmetro.dreamtelligence.standin.StandInServer.shared
    }

    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    /** The app's databases are singletons that would outlive the test, while each test gets new files. */
    @After
    fun forgetDatabases() {
        for (name in listOf("AlarmDatabase", "BarcodeDatabase", "TrafficDatabase", "WeatherDatabase")) {
            Class.forName("pl.valmetro.dreamtelligence.data.local.$name").getDeclaredField("instance")
                    .apply { isAccessible = true }.set(null, null)
        }
    }

    /** So is the sound player, which keeps the audio service of the test's app it was made in. */
    @After
    fun forgetSoundPlayer() = Class.forName("pl.valmetro.dreamtelligence.sound.SoundPlayer")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
