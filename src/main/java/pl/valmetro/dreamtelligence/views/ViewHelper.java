/*
 * Declares a final class whose body is empty.
 */
package pl.valmetro.dreamtelligence.views;

public final class ViewHelper {
}
