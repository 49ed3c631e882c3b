package pl.valmetro.dreamtelligence.preference.common;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

// Lets a Kotlin function be used as an Rx mapper
final class FunctionMapper implements Function {

	private final Function1 function;

	@Override
	public final Object apply(Object p1) {
		return this.function.invoke(p1);
	}

	FunctionMapper(Function1 function) {
		this.function = function;
	}
}
