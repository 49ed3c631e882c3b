/*
 * Classifies numeric weather condition codes into groups (thunderstorm, rain, overcast, snow, fog,
 * clear) and builds on those groups to pick icon indices and answer whether a forecast list holds
 * a given kind of weather. It also converts wind speeds and temperatures, with the input unit
 * taken from the default locale: when it equals Locale.US, speeds are read as mph and temperatures
 * as Fahrenheit, otherwise as m/s and Celsius. getForecastValue routes a condition's name and unit
 * to the matching converter. pickDailyForecasts selects the forecast items around an alarm hour.
 * All state is the constant clear code, and every method is static.
 */
package pl.valmetro.dreamtelligence.strings;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.alarm.AlarmSettings;
import pl.valmetro.dreamtelligence.domain.location.WeatherCondition;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.DailyForecast;
import pl.valmetro.dreamtelligence.main_navi.weather.adapters.model.WeatherItem;
import pl.valmetro.dreamtelligence.main_navi.weather.time.DateUtils;

public final class WeatherHelper {
   /**
    * Created in the static block; it holds no state of its own, so calls go through the static
    * methods.
    */
   public static final WeatherHelper INSTANCE;
   // weather condition code of a clear sky
   private static int CLEAR_CODE;

   static {
      CLEAR_CODE = 800;
      INSTANCE = new WeatherHelper();
   }

   private WeatherHelper() {
   }

   /**
    * Any code below 300 counts, including 0 and negative values: 211 gives true and 300 gives
    * false.
    */
   private static boolean isThunderstorm(int weatherCode) {
      boolean result;
      if (weatherCode < 300) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Thunderstorm codes count as rain too, so 211 gives true, as do 300–321 and 500–531 inclusive;
    * 532 gives false.
    */
   private static boolean isRainy(int weatherCode) {
      boolean result;
      if (!isThunderstorm(weatherCode) && (300 > weatherCode || 321 < weatherCode) && (500 > weatherCode || 531 < weatherCode)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Builds on isRainy, so rain and thunderstorm codes also count as overcast, along with 801–804;
    * 800 gives false.
    */
   private static boolean isOvercast(int weatherCode) {
      boolean result;
      if (!isRainy(weatherCode) && (801 > weatherCode || 804 < weatherCode)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Inclusive range: 600 and 622 are snowy, 623 is not.
    */
   private static boolean isSnowy(int weatherCode) {
      boolean result;
      if (600 <= weatherCode && 622 >= weatherCode) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Inclusive range: 701 and 781 are foggy, 700 is not.
    */
   private static boolean isFoggy(int weatherCode) {
      boolean result;
      if (701 <= weatherCode && 781 >= weatherCode) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * The checks run in order, and that order matters: isRainy and isOvercast also accept
    * thunderstorm codes, so thunderstorm has to be tested first. For example, code 500 at night is
    * not clear, not below 300 and not snowy, but it is rainy, so it returns 7. Results fall in
    * 0–9, the same range getWidgetIconUrl handles.
    */
   public static int getIconIndex(boolean isDay, int weatherCode) {
      int index;
      if (weatherCode != CLEAR_CODE) {
         if (isThunderstorm(weatherCode)) {
            if (isDay) {
               index = 4;
            } else {
               index = 9;
            }

            return index;
         }

         if (isSnowy(weatherCode)) {
            if (isDay) {
               index = 3;
            } else {
               index = 8;
            }

            return index;
         }

         if (isRainy(weatherCode)) {
            if (isDay) {
               return 2;
            }

            return 7;
         }

         // A code in none of the groups returns 0. Overcast and fog codes both go on to the cloud
         // index below.
         if (!isOvercast(weatherCode)) {
            index = 0;
            if (!isFoggy(weatherCode)) {
               return index;
            }
         }

         if (isDay) {
            return 1;
         }

         return 6;
      }

      // The clear code gives 0 by day and 5 by night.
      index = 0;
      if (!isDay) {
         index = 5;
      }

      return index;
   }

   public static boolean isClear(int weatherCode) {
      boolean result;
      if (weatherCode == CLEAR_CODE) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * The input unit depends on the locale: mph under Locale.US, so 10 gives 16.09; m/s otherwise,
    * so 10 gives 36. The locale must equal Locale.US exactly; other English locales take the m/s
    * branch.
    */
   public static double toKmh(double speed) {
      boolean imperial = Intrinsics.areEqual(Locale.getDefault(), Locale.US);
      return speed * (imperial ? 1.609344 : 3.6);
   }

   /**
    * Same locale rule as toKmh, using the mph-to-knots or m/s-to-knots factor.
    */
   public static double toKnots(double speed) {
      boolean imperial = Intrinsics.areEqual(Locale.getDefault(), Locale.US);
      return speed * (imperial ? 0.868976242 : 1.94384449);
   }

   /**
    * Under Locale.US the input is already mph and is returned unchanged; otherwise m/s is scaled,
    * so 10 gives 22.369.
    */
   public static double toMph(double speed) {
      return Intrinsics.areEqual(Locale.getDefault(), Locale.US) ? speed : speed * 2.2369D;
   }

   /**
    * The mirror of toMph: mph is scaled under Locale.US (10 gives 4.4704), and m/s passes through.
    */
   public static double toMetersPerSecond(double speed) {
      return Intrinsics.areEqual(Locale.getDefault(), Locale.US) ? speed * 0.44704D : speed;
   }

   private static double toFahrenheit(double temperature) {
      return temperature * 1.8D + 32.0D;
   }

   private static double toCelsius(double temperature) {
      return (temperature - 32.0D) / 1.8D;
   }

   /**
    * Converts from the locale's unit into the other one. A null temperature gives 0.0. Under
    * Locale.US, 68 gives 20; under other locales, 10 gives 50.
    */
   public static double toLocalTemperature(Double temperature) {
      double result;
      if (temperature != null) {
         double value = temperature;
         if (Intrinsics.areEqual(Locale.getDefault(), Locale.US)) {
            result = toCelsius(value);
            return result;
         }

         result = toFahrenheit(value);
         return result;
      }

      return 0.0D;
   }

   /**
    * A null forecast, a null name, or a name other than "Wind" or "Temperature" all reach the
    * final 0.0.
    */
   public static double getForecastValue(WeatherCondition event, WeatherItem forecast) {
      double value;
      if (forecast != null) {
         String name = event.getName();
         if (name != null) {
            // Each hash case is confirmed with equals, so a hash collision cannot pick the wrong
            // branch.
            switch(name.hashCode()) {
            case 2696232:
               if (name.equals("Wind")) {
                  String unit = event.getUnit();
                  if (unit != null) {
                     switch(unit.hashCode()) {
                     case 66704:
                        if (unit.equals("Bft")) {
                           value = toBeaufort(forecast.windSpeed);
                           return value;
                        }
                        break;
                     case 106538:
                        if (unit.equals("kts")) {
                           value = toKnots(forecast.windSpeed);
                           return value;
                        }
                        break;
                     case 3293947:
                        if (unit.equals("km/h")) {
                           value = toKmh(forecast.windSpeed);
                           return value;
                        }
                        break;
                     case 108325:
                        if (unit.equals("mph")) {
                           value = toMph(forecast.windSpeed);
                           return value;
                        }
                     }
                  }

                  // A null unit, or one matching none of the four cases, falls through to m/s.
                  value = toMetersPerSecond(forecast.windSpeed);
                  return value;
               }
               break;
            case 1989569876:
               if (name.equals("Temperature")) {
                  String unit = event.getUnit();
                  // The raw temperature is returned when the requested unit is already the
                  // locale's own. Otherwise toLocalTemperature converts it to the other scale.
                  if (isTemperatureUnit(unit)) {
                     value = forecast.temperature;
                     return value;
                  }

                  value = toLocalTemperature(forecast.temperature);
                  return value;
               }
            }
         }
      }

      // Returned for a null forecast or an unrecognised condition name.
      value = 0.0D;
      return value;
   }

   /**
    * Compares against entry 1 of WeatherUnits.temperatureUnits under Locale.US and entry 0
    * otherwise. The comparison is null-safe, so a null unit matches only if that entry is null.
    */
   public static boolean isTemperatureUnit(String unit) {
      return Intrinsics.areEqual(unit, Intrinsics.areEqual(Locale.getDefault(), Locale.US) ? WeatherUnits.temperatureUnits[1] : WeatherUnits.temperatureUnits[0]);
   }

   // Beaufort scale limits in miles per hour
   private static double beaufortFromMph(double speedMph) {
      double beaufort = 0.0D;
      if (speedMph < 1.0D) {
         return beaufort;
      } else {
         beaufort = 1.0D;
         if (speedMph < 4.0D) {
            return beaufort;
         } else {
            beaufort = 2.0D;
            if (speedMph < 8.0D) {
               return beaufort;
            } else {
               beaufort = 3.0D;
               if (speedMph < 13.0D) {
                  return beaufort;
               } else {
                  beaufort = 4.0D;
                  if (speedMph < 19.0D) {
                     return beaufort;
                  } else {
                     beaufort = 5.0D;
                     if (speedMph < 25.0D) {
                        return beaufort;
                     } else {
                        beaufort = 6.0D;
                        if (speedMph < 32.0D) {
                           return beaufort;
                        } else {
                           beaufort = 7.0D;
                           if (speedMph < 39.0D) {
                              return beaufort;
                           } else {
                              beaufort = 8.0D;
                              if (speedMph < 47.0D) {
                                 return beaufort;
                              } else {
                                 beaufort = 9.0D;
                                 if (speedMph < 55.0D) {
                                    return beaufort;
                                 } else {
                                    beaufort = 10.0D;
                                    if (speedMph < 64.0D) {
                                       return beaufort;
                                    } else {
                                       beaufort = 11.0D;
                                       if (speedMph < 72.0D) {
                                          return beaufort;
                                       } else {
                                          // A speed of 72 or more gives the top force, 12.
                                          beaufort = 12.0D;
                                          return beaufort;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   // converts m/s to mph before looking up the scale
   private static double beaufortFromMs(double speedMs) {
      // For example, 10 m/s becomes 22.37 mph, which is at least 19 and below 25, so the force is
      // 5.
      return beaufortFromMph(speedMs * 2.23693629D);
   }

   /**
    * As with the other speed converters, the input is read as mph under Locale.US and as m/s
    * otherwise.
    */
   public static double toBeaufort(double speed) {
      return Intrinsics.areEqual(Locale.getDefault(), Locale.US) ? beaufortFromMph(speed) : beaufortFromMs(speed);
   }

   /**
    * Today is the first entry labelled with the "today" string, as ForecastMapper labels the
    * current day. If there is none, today's step adds nothing.
    */
   public static List<WeatherItem> pickDailyForecasts(List<DailyForecast> forecasts, AlarmSettings alarmSettings) {
      // The result holds today's matching items in list order, followed by the next day's items
      // only when today gave exactly one. If today has no matches, or is missing, the list comes
      // back empty.
      List<WeatherItem> picked = new ArrayList<>();
      Iterator<DailyForecast> dayIterator = forecasts.iterator();

      DailyForecast today;
      while(true) {
         if (dayIterator.hasNext()) {
            DailyForecast day = dayIterator.next();
            String dayName = day.dayName;
            // The label is fetched again on each pass. A null dayName simply fails to match.
            if (!Intrinsics.areEqual(dayName, AppResources.Companion.getResources().getString(R.string.today))) {
               continue;
            }

            today = day;
            break;
         }

         // The iterator ran out without a match, so there is no today.
         today = null;
         break;
      }

      if (today != null) {
         List<WeatherItem> matching = new ArrayList<>();
         Iterator<WeatherItem> itemIterator = today.weatherItems.iterator();

         // keep items from the alarm time up to 100 later
         while(itemIterator.hasNext()) {
            WeatherItem item = itemIterator.next();
            // The alarm hour is scaled by 100 before the subtraction. For alarm hour 7, an item
            // hour of 730 gives a difference of 30 and is kept, while 900 gives 200 and is
            // dropped. Both bounds are inclusive.
            int difference = item.getHour() - alarmSettings.getHour() * 100;
            boolean inRange = 0 <= difference && 100 >= difference;
            if (inRange) {
               matching.add(item);
            }
         }

         CollectionsKt.addAll(picked, matching);
      }

      // a single match for today: take the matching items of the next day too
      if (picked.size() == 1) {
         // The next day is read as the entry at index 1 of forecasts, so the list needs at least
         // two entries here.
         DailyForecast nextDay = forecasts.get(1);
         List<WeatherItem> matching = new ArrayList<>();
         Iterator<WeatherItem> itemIterator = nextDay.weatherItems.iterator();

         while(itemIterator.hasNext()) {
            WeatherItem item = itemIterator.next();
            int difference = item.getHour() - alarmSettings.getHour() * 100;
            boolean inRange = 0 <= difference && 100 >= difference;
            if (inRange) {
               matching.add(item);
            }
         }

         CollectionsKt.addAll(picked, matching);
      }

      return picked;
   }

   /**
    * The comparison is strict, so a value equal to the threshold returns false. Both numbers are
    * also written to the debug log.
    */
   public static boolean isAboveThreshold(double value, double threshold) {
      Log.d("Pogoda: ", String.valueOf(value) + "vs. Preferencja: " + threshold);
      return value > threshold;
   }

   /**
    * Returns true at once when the current code is overcast, which by isOvercast also covers rain
    * and thunderstorm codes. Otherwise it returns true when any forecast item matches. An empty
    * list gives false.
    */
   public static boolean hasOvercastForecast(int currentCode, List<WeatherItem> forecasts) {
      boolean cloudyForecast = true;
      if (!isOvercast(currentCode)) {
         Iterable<WeatherItem> items = forecasts;
         boolean found;
         // An empty list gives the same false that iterating it would.
         if ((items instanceof Collection) && ((Collection<?>)items).isEmpty()) {
            found = false;
         } else {
            Iterator<WeatherItem> iterator = items.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  WeatherItem item = iterator.next();
                  boolean matches;
                  if (!isOvercast(item.weatherCode)) {
                     matches = false;
                  } else {
                     matches = true;
                  }

                  if (!matches) {
                     // High cloudiness alone counts as overcast: 80 or above matches.
                     if (item.cloudiness >= 80) {
                        matches = true;
                     } else {
                        matches = false;
                     }
                  }

                  if (matches) {
                     found = true;
                     break;
                  }
               } else {
                  found = false;
                  break;
               }
            }
         }

         cloudyForecast = found;
      }

      return cloudyForecast;
   }

   /**
    * Same shape as hasOvercastForecast, but with no cloudiness rule. Because isRainy accepts codes
    * below 300, a thunderstorm now or in any item also makes this true.
    */
   public static boolean hasRainForecast(int currentCode, List<WeatherItem> forecasts) {
      boolean rainForecast = true;
      if (!isRainy(currentCode)) {
         Iterable<WeatherItem> items = forecasts;
         boolean found;
         if ((items instanceof Collection) && ((Collection<?>)items).isEmpty()) {
            found = false;
         } else {
            Iterator<WeatherItem> iterator = items.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  WeatherItem item = iterator.next();
                  boolean matches;
                  if (!isRainy(item.weatherCode)) {
                     matches = false;
                  } else {
                     matches = true;
                  }

                  if (matches) {
                     found = true;
                     break;
                  }
               } else {
                  found = false;
                  break;
               }
            }
         }

         rainForecast = found;
      }

      return rainForecast;
   }

   /**
    * Only codes below 300 match, either in the current code or in any item. An empty list with a
    * non-matching current code gives false.
    */
   public static boolean hasThunderstormForecast(int currentCode, List<WeatherItem> forecasts) {
      boolean thunderyForecast = true;
      if (!isThunderstorm(currentCode)) {
         Iterable<WeatherItem> items = forecasts;
         boolean found;
         if ((items instanceof Collection) && ((Collection<?>)items).isEmpty()) {
            found = false;
         } else {
            Iterator<WeatherItem> iterator = items.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  WeatherItem item = iterator.next();
                  boolean matches;
                  if (!isThunderstorm(item.weatherCode)) {
                     matches = false;
                  } else {
                     matches = true;
                  }

                  if (matches) {
                     found = true;
                     break;
                  }
               } else {
                  found = false;
                  break;
               }
            }
         }

         thunderyForecast = found;
      }

      return thunderyForecast;
   }

   /**
    * Matches codes 600–622, either now or in any item, and returns at the first hit.
    */
   public static boolean hasSnowForecast(int currentCode, List<WeatherItem> forecasts) {
      boolean snowForecast = true;
      if (!isSnowy(currentCode)) {
         Iterable<WeatherItem> items = forecasts;
         boolean found;
         if ((items instanceof Collection) && ((Collection<?>)items).isEmpty()) {
            found = false;
         } else {
            Iterator<WeatherItem> iterator = items.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  WeatherItem item = iterator.next();
                  boolean matches;
                  if (!isSnowy(item.weatherCode)) {
                     matches = false;
                  } else {
                     matches = true;
                  }

                  if (matches) {
                     found = true;
                     break;
                  }
               } else {
                  found = false;
                  break;
               }
            }
         }

         snowForecast = found;
      }

      return snowForecast;
   }

   /**
    * Matches codes 701–781, either now or in any item, and returns at the first hit.
    */
   public static boolean hasFogForecast(int currentCode, List<WeatherItem> forecasts) {
      boolean fogForecast = true;
      if (!isFoggy(currentCode)) {
         Iterable<WeatherItem> items = forecasts;
         boolean found;
         if ((items instanceof Collection) && ((Collection<?>)items).isEmpty()) {
            found = false;
         } else {
            Iterator<WeatherItem> iterator = items.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  WeatherItem item = iterator.next();
                  boolean matches;
                  if (!isFoggy(item.weatherCode)) {
                     matches = false;
                  } else {
                     matches = true;
                  }

                  if (matches) {
                     found = true;
                     break;
                  }
               } else {
                  found = false;
                  break;
               }
            }
         }

         fogForecast = found;
      }

      return fogForecast;
   }
}
