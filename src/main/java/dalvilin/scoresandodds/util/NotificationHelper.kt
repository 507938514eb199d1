/*
 * Builds and posts one notification from a map of string values, which may come from a message
 * payload. The map is read first: id fields default to 0, and the title falls back to the league
 * name. Those values then choose the tap target, a large icon drawn from league, team or player
 * images, and the alert sound. On Android O and later the method also prunes and recreates the
 * notification channel. Last, it adds big text and Wear options and posts the notification under
 * an id taken from notificationID, playerID or gameID.
 */
package dalvilin.scoresandodds.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.nostra13.universalimageloader.core.ImageLoader
import dalvilin.scoresandodds.R
import dalvilin.scoresandodds.modules.event.GameDetailsActivity
import dalvilin.sportsdata.utilities.Functions
import timber.log.Timber

object NotificationHelper {

    private const val kChannelName = "Sports Notifications"
    /**
     * On O and later, every channel other than this one and "sports" is deleted each time a
     * notification is shown.
     */
    private const val kChannelID = "sports-notifications"

    /**
     * Each id value must parse as an Int, or toInt throws NumberFormatException (for example
     * "12a"). A missing key leaves 0, and the later checks treat any value not above 0 as absent.
     */
    fun displayNotification(context: Context, data: Map<String, String>) {
        var notificationID: Int
        var leagueID: Int
        var gameID: Int
        var playerID: Int
        var newsItemID: Int
        var awayTeamID: Int
        var homeTeamID: Int
        var actionTeamID: Int
        var title: String?
        val text: String?
        val longText: String?
        val newsItemURL: String?

        notificationID = 0
        if (data["notificationID"] != null) {
            notificationID = data["notificationID"]!!.toInt()
        }

        leagueID = 0
        if (data["leagueID"] != null) {
            leagueID = data["leagueID"]!!.toInt()
        }

        gameID = 0
        if (data["gameID"] != null) {
            gameID = data["gameID"]!!.toInt()
        }

        playerID = 0
        if (data["playerID"] != null) {
            playerID = data["playerID"]!!.toInt()
        }

        newsItemID = 0
        if (data["newsItemID"] != null) {
            newsItemID = data["newsItemID"]!!.toInt()
        }

        awayTeamID = 0
        if (data["awayTeamID"] != null) {
            awayTeamID = data["awayTeamID"]!!.toInt()
        }

        homeTeamID = 0
        if (data["homeTeamID"] != null) {
            homeTeamID = data["homeTeamID"]!!.toInt()
        }

        actionTeamID = 0
        if (data["actionTeamID"] != null) {
            actionTeamID = data["actionTeamID"]!!.toInt()
        }

        title = data["title"]
        if (title == null) {
            // When the map has no title, the league's DisplayName is used. If the lookup returns
            // null, the title is an empty string.
            val league = OddsApplicationUtils.getLeagueById(LocalStorage.from(context).leagues, leagueID)
            title = league?.DisplayName ?: ""
        }

        text = data["text"]
        longText = data["longText"]
        newsItemURL = data["newsItemURL"]

        // Title "NBA" with text "Final" gives "NBA\nFinal"; with no text the ticker is just "NBA".
        val ticker = title + (if (text == null) "" else "\n$text")

        val notificationManager = NotificationManagerCompat.from(context)
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        var contentIntent: PendingIntent? = null
        if (gameID > 0) {
            val resultIntent = Intent(context, GameDetailsActivity::class.java)
            resultIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            resultIntent.putExtra("gameID", gameID)

            // Using gameID as the request code keeps a separate PendingIntent, with its own gameID
            // extra, for each game. Without it, the same request code and component would return
            // the earlier intent with the old extra.
            contentIntent = PendingIntent.getActivity(context, gameID, resultIntent, pendingIntentFlags)
        } else if (newsItemID > 0 && newsItemURL != null) {
            // open the news item url
            val resultIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newsItemURL))
            contentIntent = PendingIntent.getActivity(context, 0, resultIntent, pendingIntentFlags)
        }

        var largeIcon: Bitmap? = null

        // getIdentifier returns 0 when no drawable has that name; leagueID 3 looks up
        // notification_bg_3. Without a league background there is no large icon at all, even when
        // team or player ids are present.
        val leagueImageID = context.resources.getIdentifier(String.format("notification_bg_%d", leagueID), "drawable", context.packageName)
        if (leagueImageID > 0) {
            // This is 64dp in pixels: at density 2.0 the square is 128 px.
            val backgroundIconSize = (64 * context.resources.displayMetrics.density).toInt()
            largeIcon = Bitmap.createBitmap(backgroundIconSize, backgroundIconSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(largeIcon!!)

            val bgIcon = BitmapFactory.decodeResource(context.resources, leagueImageID)
            canvas.drawBitmap(bgIcon, 0f, 0f, null)

            if (awayTeamID > 0 && homeTeamID > 0) {
                var teamImageID = context.resources.getIdentifier(String.format("team_%d", awayTeamID), "drawable", context.packageName)
                if (teamImageID > 0) {
                    val icon = BitmapFactory.decodeResource(context.resources, teamImageID)
                    // The away logo is centred at one third of the square and the home logo at two
                    // thirds, a diagonal layout. With 128 px the centres are (42,42) and (85,85),
                    // using integer division.
                    canvas.drawBitmap(icon, (backgroundIconSize / 3 - icon.width / 2).toFloat(), (backgroundIconSize / 3 - icon.height / 2).toFloat(), null)
                }
                teamImageID = context.resources.getIdentifier(String.format("team_%d", homeTeamID), "drawable", context.packageName)
                if (teamImageID > 0) {
                    val icon = BitmapFactory.decodeResource(context.resources, teamImageID)
                    canvas.drawBitmap(icon, (backgroundIconSize * 2 / 3 - icon.width / 2).toFloat(), (backgroundIconSize * 2 / 3 - icon.height / 2).toFloat(), null)
                }
            } else if (playerID > 0) {
                // A player photo is used only when the two team ids are not both set.
                // loadImageSync blocks the calling thread while the image downloads.
                val largeIconURL = Functions.getPlayerURL(context, playerID, true)
                var playerImageBitmap: Bitmap? = null
                try {
                    playerImageBitmap = ImageLoader.getInstance().loadImageSync(largeIconURL)
                    if (playerImageBitmap != null) {
                        // The photo is scaled to the icon width while keeping its aspect ratio. A
                        // 200x300 image at 128 px becomes 128x192, is drawn 6.4 px down, and is
                        // clipped at the bottom edge.
                        playerImageBitmap = Bitmap.createScaledBitmap(playerImageBitmap, backgroundIconSize, (backgroundIconSize.toFloat() / playerImageBitmap.width.toFloat() * playerImageBitmap.height.toFloat()).toInt(), false)
                        canvas.drawBitmap(playerImageBitmap, 0f, (backgroundIconSize * 0.05f), null)
                    }
                } catch (e: Exception) {
                    // A failed load is only logged, so the icon keeps just the league background.
                    Timber.e(e.message)
                }

            }
        }

        // These defaults are applied only below O; from O on, the channel's settings are used
        // instead.
        var notificationDefaults = 0
        if (LocalStorage.from(context).isAlertVibrate) {
            notificationDefaults = notificationDefaults or Notification.DEFAULT_VIBRATE
        }

        // alert sound is "default", "none", a uri or the name of a raw resource
        val alertSound = LocalStorage.from(context).alertSound
        val uri: Uri?
        if (alertSound == "default") {
            uri = null
            notificationDefaults = notificationDefaults or Notification.DEFAULT_SOUND
        } else if (alertSound.contains("/")) {
            uri = Uri.parse(alertSound)
        } else if (alertSound != "none") {
            val resID = context.resources.getIdentifier(alertSound, "raw", context.packageName)
            // A name with no matching raw resource gives id 0, so the URI ends in "/0".
            uri = Uri.parse("android.resource://" + context.packageName + "/" + resID)
        } else {
            uri = null
        }

        if (uri != null) {
            // The system UI plays the sound, so it needs read access to the URI.
            context.grantUriPermission("com.android.systemui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val allChannels = notificationManager.notificationChannels
            for (channel in allChannels) {
                if (channel.id != "sports" && channel.id != kChannelID) {
                    notificationManager.deleteNotificationChannel(channel.id)
                }
            }

            val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Once a channel exists, creating it again does not change its sound or vibration. A
            // later change to alertSound or isAlertVibrate therefore has no effect on devices that
            // already have this channel.
            val notificationChannel = NotificationChannel(kChannelID, kChannelName, importance)
            // For "none" the URI is null, and setSound(null, ...) makes the channel silent. For
            // "default" no sound is set, so the channel keeps the system default.
            if (uri != null || alertSound == "none") {
                notificationChannel.setSound(uri, audioAttributes)
            }
            notificationChannel.enableVibration(LocalStorage.from(context).isAlertVibrate)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = NotificationCompat.Builder(context, kChannelID)
                .setSmallIcon(R.drawable.whistle)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)

        // channel handles this instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O the sound and vibration come from the builder. A null URI here means the
            // builder sets no sound of its own.
            notificationBuilder.setSound(uri)
            notificationBuilder.setDefaults(notificationDefaults)
        }
        notificationBuilder.setNumber(0)

        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent)
        }

        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon)
        }

        // show the long text in big text style
        if (longText != null) {
            val notificationStyle = NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(longText)
            notificationBuilder.setStyle(notificationStyle)
        }

        val wearableExtender = NotificationCompat.WearableExtender()

        // use the action team's icon as the wear content icon
        val teamImageID = context.resources.getIdentifier(String.format("team_%d", actionTeamID), "drawable", context.packageName)
        if (teamImageID > 0) {
            wearableExtender.setContentIcon(teamImageID)
        }

        wearableExtender.setHintHideIcon(true)
        val wearBackgroundID = context.resources.getIdentifier("wear_bg", "drawable", context.packageName)
        if (wearBackgroundID > 0) {
            wearableExtender.setBackground(BitmapFactory.decodeResource(context.resources, wearBackgroundID))
        }

        wearableExtender.setContentAction(0)
        wearableExtender.setDisplayIntent(null)

        notificationBuilder.extend(wearableExtender)

        val notification = notificationBuilder.build()
        // notificationID is used first, then playerID, else gameID, which may be 0. A new
        // notification with the same id replaces the shown one, so two messages for game 42
        // without notificationID or playerID replace each other.
        if (notificationID > 0) {
            notificationManager.notify(notificationID, notification)
        } else if (playerID > 0) {
            notificationManager.notify(playerID, notification)
        } else {
            notificationManager.notify(gameID, notification)
        }
    }

}
