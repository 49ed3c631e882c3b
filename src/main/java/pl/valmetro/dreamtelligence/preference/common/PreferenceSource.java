/*
 * Declares a source of one BaseSettings preference. It exposes the preference, takes step items in
 * a map keyed by Integer, and returns a source from selectIndex and withHandlers, so those calls
 * can be chained.
 */
package pl.valmetro.dreamtelligence.preference.common;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;

public interface PreferenceSource<PREFERENCE extends BaseSettings> {
	@NotNull
	PREFERENCE getPreference();

	void updateSteps(@NotNull HashMap<Integer, PreferenceItem> stepItems);

	@NotNull
	PreferenceSource<PREFERENCE> selectIndex(int index);

	@NotNull
	PreferenceSource<PREFERENCE> withHandlers(@NotNull List<? extends StepHandler> handlers);
}
