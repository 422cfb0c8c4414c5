/* Stand-in for androidx.core.app.NotificationCompat (androidx.core, not on Maven Central): only the Builder members
   MainActivity.notifyGameReady calls, each handed on to android.app.Notification.Builder. */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Needs API 26, where Notification.Builder gained this constructor; the library's
            // NotificationCompat.Builder also runs on older Android, ignoring the channel there.
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentTitle(title) */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setPriority(priority) */
        public Builder a(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setContentIntent(intent) */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setAutoCancel(autoCancel) */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setSmallIcon(icon) */
        public Builder b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** build() */
        public Notification a() {
            return builder.build();
        }
    }
}
