/*
 * Gson-mapped shape of a traffic response. It holds origin and destination address lists, a
 * status, and rows of elements. Each element carries a distance and a duration, each given as text
 * plus an integer value.
 */
package pl.valmetro.dreamtelligence.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the fields by reflection, so a key missing from the JSON leaves a non-null property
 * null at runtime.
 */
data class TrafficApiModel(
    @field:SerializedName("destination_addresses")
    val destinationAddresses: List<String>,
    @field:SerializedName("origin_addresses")
    val originAddresses: List<String>,
    @field:SerializedName("rows")
    val rows: List<Row>,
    @field:SerializedName("status")
    val status: String
) {
    data class Row(
        @field:SerializedName("elements")
        val elements: List<Element>
    ) {
        data class Element(
            @field:SerializedName("distance")
            val distance: Distance,
            @field:SerializedName("duration")
            val duration: Duration,
            @field:SerializedName("status")
            val status: String
        ) {
            /**
             * value is an Int, so a JSON number outside Int range makes Gson fail to parse.
             */
            data class Distance(
                @field:SerializedName("text")
                val text: String,
                @field:SerializedName("value")
                val value: Int
            )

            data class Duration(
                @field:SerializedName("text")
                val text: String,
                @field:SerializedName("value")
                val value: Int
            )
        }
    }
}
