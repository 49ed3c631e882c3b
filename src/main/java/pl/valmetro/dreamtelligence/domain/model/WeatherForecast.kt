package pl.valmetro.dreamtelligence.domain.model

import com.google.gson.annotations.SerializedName

/**
 * OpenWeatherMap 5-day/3-hour forecast ("2.5/forecast"). Gson fills fields by reflection, so a key
 * missing from the JSON leaves its property null despite the non-null type.
 */
data class WeatherForecast(
    @field:SerializedName("list")
    val forecastList: List<Forecast>
) {
    data class Forecast(
        @field:SerializedName("dt")
        val dt: Long,
        @field:SerializedName("dt_txt")
        val dateTxt: String,
        @field:SerializedName("main")
        val main: Main,
        @field:SerializedName("wind")
        val wind: Wind,
        @field:SerializedName("clouds")
        val clouds: Clouds,
        @field:SerializedName("weather")
        val weather: List<Weather>,
        @field:SerializedName("sys")
        val sys: Sys
    ) {
        val temperature: Double
            get() = main.temp

        data class Main(
            @field:SerializedName("temp")
            val temp: Double
        )

        data class Wind(
            @field:SerializedName("speed")
            val speed: Double,
            @field:SerializedName("deg")
            val deg: Double
        )

        data class Clouds(
            @field:SerializedName("all")
            val all: Int
        )

        data class Weather(
            @field:SerializedName("id")
            val id: Int,
            @field:SerializedName("icon")
            val icon: String,
            @field:SerializedName("description")
            val description: String
        )

        /**
         * pod is "d" for day and "n" for night.
         */
        data class Sys(
            @field:SerializedName("pod")
            val pod: String
        )
    }
}
