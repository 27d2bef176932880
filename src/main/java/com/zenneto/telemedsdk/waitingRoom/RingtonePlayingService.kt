/*
 * Started through start(). Every start command plays the single ringtone the service keeps, and
 * onDestroy stops it when the service is stopped.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager

/**
 * Plays the default ringtone while the doctor's call comes in; stopping the service stops it.
 */
class RingtonePlayingService : Service() {
    private var ringtone: Ringtone? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, RingtonePlayingService::class.java))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reuses the same ringtone across repeated starts, so a second start does not begin a
        // second sound.
        ringtone = ringtone ?: RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        ringtone?.play()
        // If the system kills the process, the service is not restarted, so the ringing does not
        // come back by itself.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ringtone?.stop()
        super.onDestroy()
    }

    /**
     * Started only; binding returns no interface.
     */
    override fun onBind(intent: Intent?) = null
}
