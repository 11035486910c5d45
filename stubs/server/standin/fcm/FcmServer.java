// Stand-in for Firebase Cloud Messaging (Google's push service): devices register their token, and a send reaches the device as the MESSAGING_EVENT service intent Play services would start.
package standin.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FcmServer {
    private final Map<String, Context> devices = new ConcurrentHashMap<>();

    public void register(String token, Context context) {
        devices.put(token, context.getApplicationContext());
    }

    /** Delivers to the device holding token, on its main thread; an unknown token is dropped as FCM drops unregistered ones. */
    public void send(String token, Map<String, String> data, Map<String, String> notification) {
        final Context device = devices.get(token);
        if (device == null) {
            return;
        }
        final Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(device.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : notification.entrySet()) {
            intent.putExtra(RemoteMessage.NOTIFICATION_PREFIX + e.getKey(), e.getValue());
        }
        new Handler(device.getMainLooper()).post(() -> device.startService(intent));
    }
}
