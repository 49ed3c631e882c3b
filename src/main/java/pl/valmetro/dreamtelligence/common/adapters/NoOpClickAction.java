/*
 * Shared do-nothing click callback, used by ItemAdapter as its default click and long-click
 * action. It only casts the position to Number and returns Unit.
 */
package pl.valmetro.dreamtelligence.common.adapters;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class NoOpClickAction extends Lambda implements Function2 {
    public static final NoOpClickAction INSTANCE;

    NoOpClickAction() {
        super(2);
    }

    @Override
    public final Object invoke(Object item, Object position) {
        ((Number) position).intValue();
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new NoOpClickAction();
    }
}
