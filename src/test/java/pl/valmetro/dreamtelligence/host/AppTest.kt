package pl.valmetro.dreamtelligence.host

import org.junit.After

/**
 * Base of the tests that run the real app: Robolectric builds a new Dreamtelligence for each test, which
 * starts Koin, and Koin may be started once at a time.
 */
abstract class AppTest {
    @After
    fun stopKoin() = org.koin.core.context.stopKoin()
}
