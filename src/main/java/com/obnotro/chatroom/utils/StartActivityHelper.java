/*
 * Passes one Serializable model between screens under a single fixed extra key: jumpActivity puts
 * it into the intent, and the started activity reads it back with getTransactionSerializable_1.
 */
package com.obnotro.chatroom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Starts a screen with one Serializable model, which the screen reads back with
 * getTransactionSerializable_1.
 */
public class StartActivityHelper {

    private static final String KEY_SERIALIZABLE_1 = "com_framework_app_UI_2_UI_KEY_OBJECT";

    public static void jumpActivity(Context context, Class<?> cls, Serializable model) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_SERIALIZABLE_1, model);
        context.startActivity(intent);
    }

    public static Serializable getTransactionSerializable_1(Activity activity) {
        // Returns null when the screen was started without this extra; the caller casts the result
        // to the model type it expects.
        return activity.getIntent().getSerializableExtra(KEY_SERIALIZABLE_1);
    }
}
