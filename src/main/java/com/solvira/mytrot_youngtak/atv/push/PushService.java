/*
 * Saves each new messaging token to the "spu.pn.sys" preferences and turns each incoming message
 * into a system notification. onMessageReceived copies a fixed set of five data keys into a Bundle
 * and puts it in an AtvPush intent. It then posts the notification on a single channel, using one
 * time-based id as both the pending intent's request code and the notification id.
 */
package com.solvira.mytrot_youngtak.atv.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.util.SPUtil;

import java.util.Map;

/**
 * The push service. It keeps the push token where member_add reads it (SPU_K_REGISTKEY), and shows
 * each message as a notification whose tap opens AtvPush with the message under "push" (the keys
 * AtvVote reads: subject, type, content, other_member_no, board_no).
 */
public class PushService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onNewToken(String token) {
        SPUtil.getInstance().writeString(this, "spu.pn.sys", "SPU_K_REGISTKEY", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Bundle push = new Bundle();
        // A key missing from the data map is stored as null, so the title or text can come out
        // empty.
        for (String key : new String[]{"subject", "type", "content", "other_member_no", "board_no"}) {
            push.putString(key, data.get(key));
        }

        Intent intent = new Intent(this, AtvPush.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push", push);
        // The millisecond clock is cast to int, which keeps only its low 32 bits and can be
        // negative. Because the request code is part of a PendingIntent's identity, distinct ids
        // keep each message's tap intent and notification separate. Two messages in the same
        // millisecond share an id, and the later one replaces the earlier.
        int id = (int) System.currentTimeMillis();
        PendingIntent tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating the same channel id again does not reset
        // what the user set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.bt_top_alim_over)
                .setContentTitle(push.getString("subject"))
                .setContentText(push.getString("content"))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
