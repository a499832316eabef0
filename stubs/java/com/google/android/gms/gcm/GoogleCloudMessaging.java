// Stand-in for Google Play services' push messaging (com.google.android.gms.gcm), which is not served: makes a local registration id and reads the type of a received push intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String Receive_Action = "com.google.android.c2dm.intent.RECEIVE";

    private static GoogleCloudMessaging Instance;

    private final Context Context_App;
    /**
     * Registration ids made so far, by the joined sender ids.
     */
    private final HashMap<String, String> Registration_Ids = new HashMap<String, String>();

    private GoogleCloudMessaging(Context Context_App) {
        this.Context_App = Context_App;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (Instance == null) {
            Instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return Instance;
    }

    /**
     * The id is made from the package name, the sender ids and a random part; the same senders
     * get the same id again in this process. Throws IOException without a sender id.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("No sender id given");
        }
        String Senders = String.join(",", senderIds);
        String Id = Registration_Ids.get(Senders);
        if (Id == null) {
            String Source = Context_App.getPackageName() + ":" + Senders;
            Id = Integer.toHexString(Source.hashCode()) + UUID.randomUUID().toString().replace("-", "");
            Registration_Ids.put(Senders, Id);
        }
        return Id;
    }

    /**
     * For a push intent (com.google.android.c2dm.intent.RECEIVE): its "message_type" extra, or
     * MESSAGE_TYPE_MESSAGE without one. Null for any other intent.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !Receive_Action.equals(intent.getAction())) {
            return null;
        }
        String Type = intent.getStringExtra("message_type");
        return Type != null ? Type : MESSAGE_TYPE_MESSAGE;
    }
}
