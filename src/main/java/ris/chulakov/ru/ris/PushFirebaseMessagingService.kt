/*
 * Receives Firebase Cloud Messaging pushes and shows each one as a system notification that opens
 * the home screen with the push's deep link. onMessageReceived reads the "deeplink" key from the
 * message data and hands it with the message to sendNotification in the companion. That method
 * picks a channel from text in the link and builds an ACTION_VIEW intent that carries the link as
 * an extra. It wraps the intent in a back-stack PendingIntent and posts the notification under a
 * fixed id.
 */
package ris.chulakov.ru.ris

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ris.chulakov.ru.ris.ui.home.HomeActivity

class PushFirebaseMessagingService : FirebaseMessagingService() {
    val TAG = "#DeepLinks#"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "OnMessageReceived: $remoteMessage")

        val pushData = remoteMessage.data

        Log.d(TAG, "data = ${pushData}")

        // A push without this key still produces a notification: the empty link falls through to
        // the RIS channel, and HomeActivity receives an empty extra.
        val deepLink = pushData["deeplink"] ?: ""

        Log.d(TAG, "deeplink = ${deepLink}")

        sendNotification(this, remoteMessage, deepLink)
    }

    enum class NotificationType {
        RIS,
        LUKA
    }

    companion object {

        val RIS_CHANNEL_ID = "ru.chulakov.ris.service.RIS"
        val LUKA_CHANNEL_ID = "ru.chulakov.ris.service.LUKA"
        val RAKETA_CHANNEL_ID = "ru.chulakov.ris.service.RAKETA"

        fun sendNotification(context: Context,
                             remoteMessage: RemoteMessage,
                             deepLink: String) {

            // The notification channel is picked by the brand named in the deep link
            val channelId = when {
                // The checks run in this order, so a link containing both "lukapizza" and "raketa"
                // goes to the LUKA channel. Each check is a case-sensitive substring search
                // anywhere in the link.
                deepLink.contains("lukapizza") -> LUKA_CHANNEL_ID
                deepLink.contains("raketa") -> RAKETA_CHANNEL_ID
                else -> RIS_CHANNEL_ID
            }

            val intent = Intent(context, HomeActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra("deeplink", deepLink)

            // This ensures that navigating backward from the Activity leads out of
            // the app to Home page
            val stackBuilder = TaskStackBuilder.create(context)
            // Only this one intent is added. With request code 1 and FLAG_UPDATE_CURRENT below,
            // every push reuses the same PendingIntent and replaces its extras with the newest
            // deep link.
            stackBuilder.addNextIntent(intent)

            // Gets a PendingIntent containing the entire back stack
            val pendingIntent: PendingIntent? = stackBuilder
                    .getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT)

            // Title and body come from the message's notification payload, so a data-only push
            // gives null for both. Auto-cancel dismisses the notification once it is tapped.
            val notification = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification_default_icon)
                    .setContentTitle(remoteMessage.notification?.title)
                    .setContentText(remoteMessage.notification?.body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build()

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26 onward. Creating a channel on every push does not
            // duplicate one that already exists, and each channel is shown under the app's name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(
                    NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            // A fixed id, so each new push replaces the previous one
            notificationManager.notify(0, notification)
        }
    }
}
