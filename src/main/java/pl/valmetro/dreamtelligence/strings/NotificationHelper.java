/*
 * Keeps one shared notification manager and builder so callers can set up the builder once and
 * post it by id. initialize must run first. It creates the instance, registers the channel on
 * Android O and later, and returns the builder for the caller to fill in. show then posts the
 * builder's current state.
 */
package pl.valmetro.dreamtelligence.strings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import pl.valmetro.dreamtelligence.R;

public final class NotificationHelper {
    private final NotificationManager manager;
    public NotificationCompat.Builder builder;
    public static NotificationHelper instance;

    private NotificationHelper(Context context) {
        // createBuilder is static, so calling it through instance works even before instance is
        // assigned.
        this(context, NotificationHelper.instance.createBuilder(context));
    }

    public NotificationHelper(Context context, NotificationCompat.Builder userBuilder) {
        // Cache the manager
        manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Must match the id that createBuilder gives its builder, or notifications on O and later
        // point at an unregistered channel.
        final String channelId = "channel";

        // create notification channel for Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelId,
                            NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        builder = userBuilder;
    }

    public static NotificationCompat.Builder initialize(Context context) {
        instance = new NotificationHelper(context);
        return instance.builder;
    }

    public static void show(final int id) {
        // Posting again with the same id replaces the earlier notification.
        instance.manager.notify(id, instance.builder.build());
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        String channelId = "channel";
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notif_icon);
    }
}
