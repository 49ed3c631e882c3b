/*
 * Maps an ErrorKind to a localized message from the app's string resources. The static getMessage
 * sits on the nested Helper; the shared helper instance holds no state. Any kind not listed falls
 * back to the unknown-error text.
 */
package pl.valmetro.dreamtelligence.main_navi.weather.time;

import android.content.Context;

import pl.valmetro.dreamtelligence.R;
import pl.valmetro.dreamtelligence.domain.location.ErrorKind;

public final class ErrorMessages {
    public static final Helper helper = new Helper((byte) 0);

    public static final class Helper {
        private Helper() {
        }

        public Helper(byte b) {
            this();
        }

        public static String getMessage(Context context, ErrorKind errorKind) {
            int i;
            // Switching on a null errorKind throws NullPointerException rather than reaching the
            // default branch.
            switch (errorKind) {
                case UNAUTHORIZED_ERROR:
                    i = R.string.unauthorized_error;
                    break;
                case CONNECTION_ERROR:
                    i = R.string.connection_error;
                    break;
                case NOT_FOUND_ERROR:
                    i = R.string.not_found_error;
                    break;
                case TIMEOUT_ERROR:
                    i = R.string.timeout_error;
                    break;
                case GPS_ERROR:
                    i = R.string.gps_error;
                    break;
                default:
                    i = R.string.unknown_error;
                    break;
            }
            return context.getString(i);
        }
    }
}
