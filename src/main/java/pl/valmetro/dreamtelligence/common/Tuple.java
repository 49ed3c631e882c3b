/*
 * Abstract generic type with two type parameters; it declares no members.
 */
package pl.valmetro.dreamtelligence.common;

public abstract class Tuple<T, U> {
}
