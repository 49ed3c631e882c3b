package pl.valmetro.dreamtelligence.preference.common;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

// Lets a Kotlin function be used as an Rx consumer
final class FunctionConsumer implements Consumer {

	private final Function1 function;

	/**
	 * The function's return value is discarded. Only its side effect matters.
	 */
	@Override
	public final void accept(Object p1) {
		this.function.invoke(p1);
	}

	FunctionConsumer(Function1 function) {
		this.function = function;
	}
}
