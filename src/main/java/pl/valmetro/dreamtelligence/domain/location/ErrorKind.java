/*
 * Six error categories with no fields or behaviour beyond each constant's name and ordinal.
 */
package pl.valmetro.dreamtelligence.domain.location;

public enum ErrorKind {
    UNAUTHORIZED_ERROR,
    CONNECTION_ERROR,
    NOT_FOUND_ERROR,

    TIMEOUT_ERROR,
    GPS_ERROR,
    UNKNOWN_ERROR

}
