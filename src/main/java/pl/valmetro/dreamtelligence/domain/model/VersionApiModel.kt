/*
 * Gson model that reads two version strings from the capitalised keys "TestVersion" and "Version".
 */
package pl.valmetro.dreamtelligence.domain.model

import com.google.gson.annotations.SerializedName

data class VersionApiModel(
        @field:SerializedName("TestVersion")
        val testVersion: String,

        @field:SerializedName("Version")
        val version: String
)
