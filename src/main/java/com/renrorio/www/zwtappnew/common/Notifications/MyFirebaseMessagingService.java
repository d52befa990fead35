/*
 * Receives Firebase data messages and turns each one into a system notification whose tap opens
 * one of three screens. onMessageReceived copies the data payload into a JSONObject, reads five
 * keys from it and passes them to showNotification, which chooses the target activity from the
 * title value. Every notification is posted with the same notification ID and PendingIntent
 * request code, so a newer message replaces the notification this service posted before it.
 */
package com.renrorio.www.zwtappnew.common.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.AmcActivity;
import com.renrorio.www.zwtappnew.common.activities.CreateAndDisplayAmcCmcActivity;
import com.renrorio.www.zwtappnew.common.activities.ServiceRequestActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Read only for the debug log; a payload without a message key logs the text null here.
        String notiMessage = message.getData().get("message");
        Log.d("Message","notiMessage"+notiMessage);

        try {
            Map<String,String> messageMap=message.getData();
            // The payload's string values become JSON string properties, so getString below
            // returns them unchanged.
            JSONObject object = new JSONObject(messageMap);
            Log.e("JSON OBJECT", object.toString());
            // getString throws JSONException when any of the five keys is missing, so even
            // WARRANTY messages, which use only title and message, must carry id, user_id and pid
            // or no notification appears.
            showNotification(object.getString("title"),object.getString("message"),object.getString("id"),object.getString("user_id"),object.getString("pid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * btnValue is the payload's title and selects the destination; the comparisons are exact and
     * case-sensitive, and any other value posts nothing. The three branches build the same
     * notification and differ only in the activity they open and, for SERVICE, the extras.
     */
    private void showNotification(String btnValue,String message,String saleId,String userId,String pid){

        if(btnValue.equals("WARRANTY")){
            Intent intent = new Intent(this, CreateAndDisplayAmcCmcActivity.class);
            // CLEAR_TOP closes activities stacked above an existing instance of the target instead
            // of adding another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for the same
            // activity and overwrites its extras with this intent's.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // The visible title is always ZWT; the payload title only routes, and the message text
            // is shown both as expanded text and as content info.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("ZWT")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentInfo(message)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.zwt_big_logo))
                    .setSmallIcon(R.drawable.z_letter2)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // ID 0 is shared by all three branches, so this replaces any notification this service
            // showed before.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }else if(btnValue.equals("SERVICE")){
            Intent intent = new Intent(this, ServiceRequestActivity.class);
            // Only this branch forwards payload fields: the NotiModeTrue flag plus id, user_id and
            // pid, which FLAG_UPDATE_CURRENT keeps current if an earlier SERVICE notification is
            // still pending.
            intent.putExtra("NotiModeTrue",true);
            intent.putExtra("id",saleId);
            intent.putExtra("user_id",userId);
            intent.putExtra("pid",pid);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("ZWT")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentInfo(message)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.zwt_big_logo))
                    .setSmallIcon(R.drawable.z_letter2)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }else if(btnValue.equals("WARRANTY_EXPIRE")){
            Intent intent = new Intent(this, AmcActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("ZWT")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentInfo(message)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.zwt_big_logo))
                    .setSmallIcon(R.drawable.z_letter2)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

    }
}
