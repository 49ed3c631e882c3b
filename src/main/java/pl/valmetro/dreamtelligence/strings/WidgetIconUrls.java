/*
 * Maps an icon index from 0 to 9 to a widget image URL by appending a fixed file name to a base
 * URL. The base URL comes from the system property dreamtelligence.icons.url when it is set, or
 * from a built-in default. Indices 0–4 name day images and 5–9 name night images.
 */
package pl.valmetro.dreamtelligence.strings;

import org.jetbrains.annotations.NotNull;

public final class WidgetIconUrls {
   public static final WidgetIconUrls INSTANCE;
   private static String BASE_URL;

   static {
      // This is read once, when the class is initialised, so the property must be set before first
      // use; later changes have no effect.
      BASE_URL = System.getProperty("dreamtelligence.icons.url", "https://icons.example/Resources/widgets/");
      INSTANCE = new WidgetIconUrls();
   }

   private WidgetIconUrls() {
   }

   @NotNull
   public static String getWidgetIconUrl(int code) {
      StringBuilder builder;
      String url;
      // Any code outside 0–9, negatives included, gives an empty string rather than a URL.
      switch(code) {
      case 0:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_day_sun.png");
         url = builder.toString();
         break;
      case 1:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_day_cloud.png");
         url = builder.toString();
         break;
      case 2:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_day_rain.png");
         url = builder.toString();
         break;
      case 3:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_day_snow.png");
         url = builder.toString();
         break;
      case 4:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_day_strom.png");
         url = builder.toString();
         break;
      case 5:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_night_moon.png");
         url = builder.toString();
         break;
      case 6:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_night_cloud.png");
         url = builder.toString();
         break;
      case 7:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_night_rain.png");
         url = builder.toString();
         break;
      case 8:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_night_snow.png");
         url = builder.toString();
         break;
      case 9:
         builder = new StringBuilder();
         builder.append(BASE_URL).append("widget_night_storm.png");
         url = builder.toString();
         break;
      default:
         url = "";
      }

      return url;
   }
}
