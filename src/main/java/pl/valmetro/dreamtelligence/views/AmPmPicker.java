/*
 * A number picker that shows the WeatherUnits.amPmLabels strings in place of its numbers. Each
 * constructor sets them right after the super constructor runs.
 */
package pl.valmetro.dreamtelligence.views;

import android.content.Context;
import android.util.AttributeSet;

import pl.valmetro.dreamtelligence.strings.WeatherUnits;

public class AmPmPicker extends MyNumberPicker {
    public AmPmPicker(Context context) {
        super(context);
        super.setDisplayedValues(WeatherUnits.amPmLabels);
    }
    public AmPmPicker(Context context,AttributeSet set){
        super(context,set);
        super.setDisplayedValues(WeatherUnits.amPmLabels);
    }
    public AmPmPicker(Context context,AttributeSet set,int style){
        super(context,set,style);
        super.setDisplayedValues(WeatherUnits.amPmLabels);
    }
    /**
     * Selects index 0, the first displayed label; setPm selects index 1.
     */
    public void setAm(){
        setValue(0); //am
    }
    public void setPm(){
        setValue(1); //pm
    }
}
