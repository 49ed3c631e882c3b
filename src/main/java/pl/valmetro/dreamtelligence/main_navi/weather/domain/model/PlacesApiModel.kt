/*
 * Holds a parsed place-prediction response: a status string plus a list of predictions. Each
 * prediction has its full description, identifiers, type tags and matched character ranges, and
 * its text is split both into main and secondary parts and into positioned terms.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.model

data class PlacesApiModel(
    val predictions: List<Prediction>,
    val status: String
) {
    data class Prediction(
        val description: String,
        val id: String,
        val matchedSubstrings: List<MatchedSubstring>,
        val placeId: String,
        val reference: String,
        val structuredFormatting: StructuredFormatting,
        val terms: List<Term>,
        val types: List<String>
    ) {
        /**
         * A character range given by a start offset and a length.
         */
        data class MatchedSubstring(
            val length: Int,
            val offset: Int
        )

        data class StructuredFormatting(
            val mainText: String,
            val mainTextMatchedSubstrings: List<MainTextMatchedSubstring>,
            val secondaryText: String
        ) {
            data class MainTextMatchedSubstring(
                val length: Int,
                val offset: Int
            )
        }

        data class Term(
            val offset: Int,
            val value: String
        )
    }
}
