/*
 * Declares an empty final class with no fields or methods.
 */
package pl.valmetro.dreamtelligence.strings;

public final class ImageTargets {
}
