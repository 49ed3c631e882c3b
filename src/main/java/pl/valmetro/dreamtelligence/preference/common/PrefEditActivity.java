/*
 * Base activity for editing a BaseSettings preference through a vertical stepper form; subclasses
 * supply the steps, texts, colour and presenter. initViews builds the form. The form then calls
 * createStepContentView for each step, which inflates the step and stores its StepHandler in
 * stepViews by position. After the last step, it hands the intent's "PREFERENCE" extra, or null,
 * to the presenter. The presenter answers through the listener callbacks: onItemsChanged fills the
 * handlers, onToggle and onLoadingChanged show progress and lock the form, and the step callbacks
 * mark steps done and enable the fab. The fab hands stepViews to the presenter's onHandlersReady.
 */
package pl.valmetro.dreamtelligence.preference.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout;
import ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.common.arch.DreamActivity;
import pl.valmetro.dreamtelligence.domain.location.BaseSettings;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LOCATION_FORMAT;
import pl.valmetro.dreamtelligence.main_navi.weather.domain.services.LocationProviderImpl;
import pl.valmetro.dreamtelligence.preference.common.items.PreferenceItem;
import pl.valmetro.dreamtelligence.preference.common.items.TimeItem;
import pl.valmetro.dreamtelligence.preference.common.places.StepHandler;
import pl.valmetro.dreamtelligence.preference.common.places.TimeHandler;
import pl.valmetro.dreamtelligence.strings.ViewUtils;
import pl.valmetro.dreamtelligence.views.AmPmPicker;
import pl.valmetro.dreamtelligence.views.CircleLoader;
import pl.valmetro.dreamtelligence.views.CircleLoader.Companion.AddViewRunnable;
import pl.valmetro.dreamtelligence.views.DreamStepperFormLayout;
import pl.valmetro.dreamtelligence.views.FabExNihilo;
import pl.valmetro.dreamtelligence.views.MyNumberPicker;

public abstract class PrefEditActivity<PREFERENCE extends BaseSettings> extends DreamActivity implements
        VerticalStepperForm, StepHandler.StepCallback, PreferenceListeners.ViewListener<PREFERENCE> {

	/**
	 * Created on first use. A view found for an id is reused, but an id that resolved to null is
	 * looked up again next time, because a null entry reads as missing.
	 */
	private HashMap<Integer, View> viewCache;
	/**
	 * Set in the constructor, so every subclass uses the same layout.
	 */
	private final int layoutRes;
	@NotNull
	protected final List<StepHandler> stepViews;

	@Override
	public View findView(int id) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	@NotNull
	public abstract LocationPreferenceBase<PREFERENCE> getPresenter();

	public PrefEditActivity() {
		layoutRes = R.layout.traffic_edit_lay;
		stepViews = new ArrayList<>();
	}

	/**
	 * Returns a new array with the resource's strings copied element by element.
	 */
	@NotNull
	private String[] getStringArray(int id) {
		String[] strings = getResources().getStringArray(id);
		String[] copy = new String[strings.length];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = strings[i];
		}
		return copy;
	}

	/**
	 * Read from the intent on every call. Returns null when there is no intent, no extras, or the
	 * extra is not a BaseSettings.
	 */
	private PREFERENCE getPreference() {
		Intent intent = getIntent();
		Bundle extras;
		Object pref = intent != null && (extras = intent.getExtras()) != null ? extras.get("PREFERENCE") : null;
		return pref instanceof BaseSettings ? (PREFERENCE) pref : null;
	}

	@Override
	public final void onToggle(boolean isRefreshing) {
		Log.d("setRefreshing", "isRefreshing: " + isRefreshing);
		ViewUtils.setVisible((ConstraintLayout) findView(R.id.timelineRoot), !isRefreshing);
		if (isRefreshing) {
			// Shows a progress circle over the form while it is refreshing
			ViewGroup parent = (ConstraintLayout) findView(R.id.timelineRoot).getParent();
			// Each refresh replaces the shared loader instance before it is configured.
			CircleLoader.Companion.setInstance(new CircleLoader());
			CircleLoader parentLoader = CircleLoader.Companion.getInstance();
			if (parentLoader != null) {
				parentLoader.setContainer(parent);
			}
			CircleLoader loader = CircleLoader.Companion.getInstance();
			if (loader != null) {
				loader.setView(LayoutInflater.from(CircleLoader.Companion.getActivity())
						.inflate(R.layout.progress_circle, loader.getContainer(), false));
				CircleLoader.Companion.getActivity().runOnUiThread(new AddViewRunnable(loader));
				return;
			}
			Log.d("CircleLoader", "error: parent not found");
			return;
		}
		CircleLoader.Companion.dismiss();
	}

	@Override
	public final void onLoadingChanged(boolean isEnabled) {
		// Enables or disables the whole stepper form at once.
		DreamStepperFormLayout stepperFormLayout = (DreamStepperFormLayout) findView(R.id.timelineNew);
		stepperFormLayout.setEnabled(isEnabled);
		Log.d("isLayout enabled", String.valueOf(isEnabled));
	}

	@Override
	public final View createStepContentView(int viewPosition) {
		// viewPosition must be a valid index into getStepLayoutIds().
		View view = getLayoutInflater().inflate(getStepLayoutIds()[viewPosition], null, false);
		StepHandler holder = createStepHolder(view, viewPosition);
		if (holder != null) {
			// add(index) needs index to be no more than the list size. Steps must therefore be
			// created in ascending order, each earlier one having added a holder.
			stepViews.add(viewPosition, holder);
		}

		// Only the last step triggers this. With four steps, position 3 calls onPreferenceReady
		// after all holders exist.
		if (viewPosition == getStepCount() - 1) {
			PREFERENCE preference = getPreference();
			getPresenter().onPreferenceReady(preference);
		}
		return view;
	}

	@Nullable
	public abstract StepHandler createStepHolder(@NotNull View view, int viewPosition);

	@Override
	public final int getLayoutResId() {
		return layoutRes;
	}

	@Override
	public final void initViews() {
		final PREFERENCE preference = getPreference();
		// With no preference in the intent, the presenter is given a location provider in the
		// subclass's format.
		if (preference == null)
			getPresenter().onLocationProvided(new LocationProviderImpl(this, getLocationFormat()));

		String[] titles = getStringArray(getTitlesRes());
		String[] subtitles = getStringArray(getSubtitlesRes());
		// The titles array sets the form's steps. Bottom navigation is off because the fab
		// confirms the form instead.
		VerticalStepperFormLayout.Builder.newInstance((DreamStepperFormLayout) findView(R.id.timelineNew), titles, this, this)
				.primaryColor(getPrimaryColor()).primaryDarkColor(getPrimaryColor()).stepsSubtitles(subtitles)
				.stepNumberTextColor(getResources().getColor(R.color.white))
				.stepTitleTextColor(getPrimaryColor())
				.errorMessageTextColor(getResources().getColor(R.color.step_error)).displayBottomNavigation(false).hideKeyboard(true).init();

		FabExNihilo fab = (FabExNihilo) findView(R.id.fab);
		fab.setBackgroundTintList(ColorStateList.valueOf(getPrimaryColor()));
		// The handlers are passed only when the fab is clicked.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				getPresenter().onHandlersReady(stepViews);
			}
		});
	}


	@Override
	public final void onItemsChanged(@NotNull List<? extends PreferenceItem> stepItems) {
		int i = 0;
		for (StepHandler stepView : stepViews) {
			stepView.setItem(stepItems.get(i));
			i++;
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			int mode = extras.getInt("MODE");
			((DreamStepperFormLayout) findView(R.id.timelineNew)).goToStep(mode, false);
		}
	}

	private int getPrimaryColor() {
		return getResources().getColor(getAccentColorRes());
	}

	@Override
	public final void onStepOpening(int stepNumber) {
		// getOrNull returns null instead of throwing for a step number past the handlers.
		StepHandler step = CollectionsKt.getOrNull(stepViews, stepNumber);
		if (step != null) {
			if (step instanceof TimeHandler) {
				// Copies the picked time into the step's item and marks the step as completed
				TimeHandler timeStep = (TimeHandler) step;
				PreferenceItem item = timeStep.getItem();
				TimeItem timeItem = item instanceof TimeItem ? (TimeItem) item : null;
				if (timeItem != null) {
					MyNumberPicker hrPicker = timeStep.getHourPicker();
					timeItem.hour = hrPicker.getValue();
					timeItem.minute = timeStep.getMinutePicker().getValue();
					AmPmPicker amPmPicker = timeStep.getAmPmPicker();
					if (amPmPicker != null) {
						timeItem.mode = amPmPicker.getValue();
					}
					// Passing no item marks the step done without changing its subtitle.
					timeStep.stepHandlingCallback.onStepItemChanged(timeStep.step, null);
				}
			} else
				step.handleStep();
		}

		// The time step just before the opening one also runs handleStep, so opening step 2
		// handles step 1 when it is a time step. For step 0, index -1 yields null.
		TimeHandler timeHandler = CollectionsKt.getOrNull(stepViews, stepNumber - 1) instanceof TimeHandler ?
				(TimeHandler) CollectionsKt.getOrNull(stepViews, stepNumber - 1) : null;
		if (timeHandler != null)
			timeHandler.handleStep();

		// Layouts are refreshed only when an existing preference is being edited.
		if (getPreference() != null)
			((DreamStepperFormLayout) findView(R.id.timelineNew)).refreshStepLayouts();
	}

	@NotNull
	public abstract Integer[] getStepLayoutIds();

	@Override
	public final void onStepItemChanged(int step, @Nullable PreferenceItem item) {
		DreamStepperFormLayout formStepper = (DreamStepperFormLayout) findView(R.id.timelineNew);
		formStepper.setStepAsCompleted(step);

		if (item != null) {
			String subtitle = item.toString();
			if (subtitle != null)
				formStepper.setStepSubtitle(step, subtitle);
		}

		boolean stepsCompleted = formStepper.isStepsCompleted();
		if (stepsCompleted != ((FabExNihilo) findView(R.id.fab)).isEnabled()) {
			FabExNihilo fab = (FabExNihilo) findView(R.id.fab);
			fab.setEnabled(stepsCompleted);
		}
	}

	@Override
	public final void onStepValueChanged(int step, int stringRes) {
		((DreamStepperFormLayout) findView(R.id.timelineNew)).setStepAsUncompleted(step, getString(stringRes));
	}

	public abstract int getTitlesRes();

	public abstract int getSubtitlesRes();

	public abstract int  getAccentColorRes();

	public abstract int  getStepCount();

	/**
	 * The fab replaces the form's own confirmation step, so the form sends nothing itself.
	 */
	@Override
	public void sendData() {
	}

	@NotNull
	public abstract LOCATION_FORMAT  getLocationFormat();


	/**
	 * Handlers are reset before the activity's own teardown runs.
	 */
	@Override
	public void onDestroy() {
		for (StepHandler stepView : stepViews) {
			stepView.reset();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
		// An empty grantResults is ignored, and only the first result is checked. If it is
		// granted, a FINE location provider goes to the presenter, whatever the request code.
		Integer resultCode = grantResults.length == 0 ? null : grantResults[0];
		if (resultCode == null) return;
		if (resultCode == PackageManager.PERMISSION_GRANTED) {
			getPresenter().onLocationProvided(new LocationProviderImpl(this, LOCATION_FORMAT.FINE));
		}
	}

	/**
	 * Intent extra keys for the circular reveal coordinates.
	 */
	public static final String getRevealXKey() {
		return revealXKey;
	}

	public static final String getRevealYKey() {
		return revealYKey;
	}

	public static final class Companion {
		private Companion() {
		}

	}

	public static final Companion Companion = new Companion();
	@NotNull
	private static String revealXKey = "EXTRA_CIRCULAR_REVEAL_X";
	@NotNull
	private static String revealYKey = "EXTRA_CIRCULAR_REVEAL_Y";


}
