/*
 * Turns a fetched VersionApiModel into an Int status code wrapped in a Single. It first saves both
 * version strings and the check time to VersionPreferences. It then reads back the version that
 * matches the build mode and compares it with the literal "0.9.20" using the VersionPreferences
 * helpers.
 */
package pl.valmetro.dreamtelligence.main_navi

import io.reactivex.Single
import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms
import pl.valmetro.dreamtelligence.data.local.VersionPreferences
import pl.valmetro.dreamtelligence.data.repository.VersionRepository
import pl.valmetro.dreamtelligence.domain.model.VersionApiModel

internal class VersionChecker (private val versionService: VersionRepository, val versionStorage: VersionPreferences) : SchedulingTransforms {
    // Stores the fetched versions and maps the current one to a version status code
    fun toVersionResult(model: VersionApiModel): Single<Int> {
        versionStorage.putString(VersionPreferences.KEY_VERSION, model.version)
        versionStorage.putString(VersionPreferences.KEY_TEST_VERSION, model.testVersion)
        versionStorage.putLong(VersionPreferences.KEY_LAST_CHECK_TIME, System.currentTimeMillis())

        // When MainActivity2.isDebug() is true, the test version is the one compared; otherwise
        // the release version is.
        val actVersion: String = if (MainActivity2.isDebug())
            versionStorage.getString(VersionPreferences.KEY_TEST_VERSION, "")
        else
            versionStorage.getString(VersionPreferences.KEY_VERSION, "")

        val versionResult: Int
        // An empty string, which is also the "" default when nothing is stored, gives INDEX_COUNT.
        // An exact match gives INDEX_TEST_VERSION.
        versionResult = if (actVersion.isEmpty()) {
            VersionPreferences.INDEX_COUNT
        } else if ("0.9.20" == actVersion) {
            VersionPreferences.INDEX_TEST_VERSION
        } else {
            // Splits on a literal dot and drops trailing empty pieces, so "1.2." becomes
            // ["1","2"].
            val actVer = actVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val verId = "0.9.20".split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (VersionPreferences.isNewVersion(verId, actVer))
                VersionPreferences.INDEX_VERSION
            else {
                val version = "0.9.20".split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val lastChecked = actVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (VersionPreferences.isLastCheckBefore(version, lastChecked)) {
                    VersionPreferences.INDEX_LAST_CHECK_TIME
                } else
                    VersionPreferences.INDEX_TEST_VERSION
            }
        }
        // Single.just holds a value that is already computed, so the writes above happen when this
        // method is called, not on subscribe.
        return Single.just(versionResult)
    }
}
