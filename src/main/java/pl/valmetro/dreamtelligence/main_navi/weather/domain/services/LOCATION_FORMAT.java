/*
 * Two location precision levels, FINE and COARSE, each declared with a label.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.domain.services;

public enum LOCATION_FORMAT {
    FINE("Fine"), COARSE("Coarse");

    LOCATION_FORMAT(String description) {
    }
}
