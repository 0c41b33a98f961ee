// Stand-in for Firebase Messaging's RemoteMessage (com.google.firebase.messaging): a message's extras as delivered to the service.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Lacks Firebase's getData and getNotification.
 */
public final class RemoteMessage {

    final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
