/*
 * Keeps a singleton that maps view ids to tutorial content and opens TutorialDialog for them.
 * init() must run before getInstance() is used, for example by the Tutoriable layouts on long
 * click. showForView looks up a long-clicked layout's id and shows its binding. showWelcome runs a
 * one-time, non-dismissable introduction and records its completion in SharedPreferences.
 * TutorialBindings holds the static texts, titles and colour indices.
 */
package pl.valmetro.dreamtelligence.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import pl.valmetro.dreamtelligence.R;

public final class TutorialManager {
    /**
     * Stays null until init() runs, and getInstance() returns it as it is.
     */
    static TutorialManager instance;

    /**
     * Each call replaces the instance and rebuilds the bindings map.
     */
    public static synchronized void init() {
        instance = new TutorialManager();
    }

    public static TutorialManager getInstance() {
        return instance;
    }

    /**
     * Keyed by Android view id. Two ids can share one binding, as the weather entries do.
     */
    private final HashMap<Integer, TutorialBinding> bindings = new HashMap<>();

    /**
     * Only the ids registered here produce a dialog. Long clicks on any other tutorial layout just
     * log a message.
     */
    private TutorialManager() {
        bindings.put(R.id.itemView, TutorialBindings.turnOffBinding);
        bindings.put(R.id.matchScrollChild, TutorialBindings.mathPuzzleBinding);
        bindings.put(R.id.shakeScrollChild, TutorialBindings.shakeBinding);
        bindings.put(R.id.barcodeRoot, TutorialBindings.barcodeBinding);
        bindings.put(R.id.trafficSettings, TutorialBindings.trafficBinding);
        bindings.put(R.id.workLoc, TutorialBindings.weatherBinding);
        bindings.put(R.id.weatherConditions, TutorialBindings.weatherBinding);
    }

    /**
     * Returns at once if the TUTORIAL_FINISHED flag is already stored. Otherwise it shows three
     * welcome pages and stores the flag only when the dialog is cancelled, so leaving the app
     * mid-tour shows the welcome again next time.
     */
    public final void showWelcome(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TUTORIAL", Context.MODE_PRIVATE);
        boolean tutorialFinished = preferences.getBoolean("TUTORIAL_FINISHED", false);
        if (tutorialFinished) return;

        ArrayList<String> texts = new ArrayList<>();
        texts.add("You just entered the world of Dreamtelligence!\n\nFrom now on you're gonna start sleeping dreamtelligently...");
        texts.add("Whether the weather you need is fresh snow, perfect wind gust or you just want to arrive to work on time\nthis app has you covered\n\nYour wake up time will be adjusted accoring to your daily plans");
        texts.add("If you need some explanation just long-click on the screen and\nan appropriate explanation\nwill pop up.\n\nWe won't hold you any longer. Enjoy this unique dreamtelligent experience!");
        TutorialDialog tutorialDialog = new TutorialDialog(context, "Dreamtelligence", texts);
        // Not cancelable: the close icon is hidden and the back key cannot dismiss it, so pressing
        // next on the last page is the only way to cancel.
        tutorialDialog.setCancelable(false);
        // The listener is added after the constructor has already shown the dialog, which works
        // because cancelling needs user input first.
        tutorialDialog.dialog.setOnCancelListener(dialogInterface -> {
            SharedPreferences.Editor editor = context.getSharedPreferences("TUTORIAL", Context.MODE_PRIVATE).edit();
            editor.putBoolean("TUTORIAL_FINISHED", true);
            // apply() writes to disk in the background while updating the in-memory preferences at
            // once.
            editor.apply();
        });
    }

    /**
     * An id with no binding only logs a message. Otherwise a dialog is built, and the constructor
     * also shows it, so no reference is kept.
     */
    public final void showForView(final Context context, final int viewId) {
        TutorialBinding binding = bindings.get(viewId);
        if (binding == null) {
            Log.d("Tutorial", "No binding defined for this view");
        } else {
            new TutorialDialog(context, binding);
        }
    }

    /**
     * Static texts and bindings. Each binding copies its list when it is built. Bindings without
     * an explicit index use style 0; traffic bindings use 1, and weather and shop bindings use 2.
     */
    static final class TutorialBindings {
        static final ArrayList<String> turnOffTexts = new ArrayList<>(Collections.singletonList("There are four methods\nto turn off your alarm.\nMake sure to check them out...especially if you're\na heavy sleeper!"));
        /**
         * A single page means the back button stays hidden and next closes the dialog right away.
         */
        static final TutorialBinding turnOffBinding = new TutorialBinding("Turn off mode", turnOffTexts);

        static final ArrayList<String> mathPuzzleTexts = new ArrayList<>(Arrays.asList(
                "This mode requires you to solve mathematical puzzles after alarm gets triggered. You get to choose their quantity and difficulty.",
                "Try it out if you wish to warm up your brain before the upcoming day."
        ));
        static final TutorialBinding mathPuzzleBinding = new TutorialBinding("Math puzzle mode", mathPuzzleTexts);

        static final ArrayList<String> shakeTexts = new ArrayList<>(Arrays.asList(
                "This mode requires you to shake your phone after alarm gets triggered. You get to choose how many shakes are needed to turn off your alarm.",
                "Try it out if you wish to warm up your body before the upcoming day."
        ));
        static final TutorialBinding shakeBinding = new TutorialBinding("Shake mode", shakeTexts);

        static final ArrayList<String> barcodeTexts = new ArrayList<>(Arrays.asList(
                "This mode requires you to scan the barcode of an item after alarm gets triggered.",
                "First you need to scan the chosen item so that the barcode you scan after waking up gets compared to this one.",
                "Try it out if you're a heavy sleeper and need to be forced out of bed."
        ));
        static final TutorialBinding barcodeBinding = new TutorialBinding("Barcode mode", barcodeTexts);

        static final ArrayList<String> trafficTexts = new ArrayList<>(Arrays.asList(
                "It is a special type of a dreamtelligent alarm which takes current traffic conditions into account.",
                "All you need to do is to choose your mode of transportation, locations between which you will travel, desired arrival time and morning routine - amount of time you need in the morning to get yourself ready.",
                "Your wake up time isn't needed at all - dreamtelligence computes it for you so that you're always on time!"
        ));
        /**
         * Style 1 gives the traffic tutorials the second colour and close icon.
         */
        static final TutorialBinding trafficBinding = new TutorialBinding("Traffic alarm (beta)", trafficTexts, 1);

        static final ArrayList<String> trafficSettingsTexts = new ArrayList<>(Arrays.asList(
                "This is where you define properties for your traffic alarm.",
                "You need to choose your mode of transportation and locations between which you travel.",
                "It is recommended to keep your GPS on for this screen - for a newly defined alarm location will be set to your current one.",
                "'Google Maps guidance' means you will be guided by google maps after waking up. Uncheck it if you don't need it."
        ));
        static final TutorialBinding trafficSettingsBinding = new TutorialBinding("Traffic alarm (beta)", trafficSettingsTexts, 1);

        /**
         * The text's example follows from arrival minus travel minus routine: 9:00 minus 10
         * minutes minus 60 minutes gives 7:50.
         */
        static final ArrayList<String> morningRoutineTexts = new ArrayList<>(Arrays.asList(
                "Morning routine is an amount of time you need in the morning between getting up and starting your travel.",
                "Example:\n\nIf your arrival time is set at 9:00, time required to get from location to destination is 10 minutes and your morning routine lasts 1 hour alarm will be triggered at 7:50.",
                "If you find it really important to get to your destination on time it is recommended to apply a reasonable time margin."
        ));
        static final TutorialBinding morningRoutineBinding = new TutorialBinding("Traffic alarm (beta)", morningRoutineTexts, 1);

        static final ArrayList<String> weatherTexts = new ArrayList<>(Arrays.asList(
                "It is a special type of a dreamtelligent alarm which takes current weather conditions into account.",
                "All you need to do is to choose time span in which you wish to be woken up, interval and weather conditions which should affect your wake up time.",
                "Your alarm will be triggered anywhere in your time span with a specified interval when the actual conditions match the defined ones.",
                "It is perfect if you need more time to get to work when it's raining or snowing and for all types of weather-dependent sport disciples."
        ));
        /**
         * Style 2 selects the third colour and close icon in TutorialDialog.
         */
        static final TutorialBinding weatherBinding = new TutorialBinding("Weather alarm", weatherTexts, 2);

        /**
         * The second page's example: a span from 8:00 to 8:30 with a 15-minute interval gives
         * three check times, 8:00, 8:15 and 8:30. At 100 DreamCoins per check, as the last page
         * says, that costs up to 300.
         */
        static final ArrayList<String> weatherIntervalTexts = new ArrayList<>(Arrays.asList(
                "Interval - frequency at which weather conditions are checked.\n\nIt also determines your possible wake up time.",
                "Example:\n\nYou choose to wake up between 8:00 and 8:30 and the interval is 15 minutes. You will be woken up at 8:00, 8:15 or 8:30 depending on whether the actual conditions match the defined ones.",
                "Note that it can't be smaller than 15 minutes. Your time span can, though - it just makes the interval irrelevant.",
                "Example:\n\nYou choose to wake up between 8:00 and 8:10. You will be woken up at 8:00 if actual weather is a match and at 8:10 if it isn't regardless of interval",
                "Note that every weather check is worth 100 DreamCoins. Decrease your time span and increase interval to make your alarm less costly."
        ));
        static final TutorialBinding weatherIntervalBinding = new TutorialBinding("Weather alarm", weatherIntervalTexts, 2);

        static final ArrayList<String> weatherConditionsTexts = new ArrayList<>(Arrays.asList(
                "This is where you choose your weather conditions to be confronted against the actual ones. You have two types of events: complex and simple.",
                "Complex ones - temperature, wind and visibility - are the ones where you define an appropriate value and unit. Weather matching is about comparing the defined and actual values.",
                "Simple ones define a general weather condition which is about comparing unique weather codes and rain/snow probabilities if chosen. Note that the list is complementary - choosing all of them doesn't make sense."
        ));
        static final TutorialBinding weatherConditionsBinding = new TutorialBinding("Weather alarm", weatherConditionsTexts, 2);

        static final ArrayList<String> shopTexts = new ArrayList<>(Arrays.asList(
                "Weather alarm is an alarm that needs to monitor weather conditions.\nUnfortunately this service isn't for free and that's why users have to pay a small amount for every weather request",
                "DreamCoins are the in-app currency that serve as payment method\nYou can acquire them by buying a specific amount from the choices listed in the shop.\n For that you need to create an account so that we know who is buying.",
                "Don't want to pay? That's fine too! Just click on the 'free DreamCoins' field and get some by watching a video ad",
                "DreamCoin prices and a pool of free DreamCoins may vary with regard to weather alarms popularity\nWant to pay less? Just tell all your friends about Dreamtelligence! Let's make it cheaper together!"
        ));
        /**
         * The shop tutorial reuses style 2, the same look as the weather alarm.
         */
        static final TutorialBinding shopBinding = new TutorialBinding("Shop", shopTexts, 2);
    }
}
