// Stand-in for Facebook Login's LoginManager (com.facebook.login): a login succeeds only with the account named through standin.signin.SignIn, otherwise it is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import standin.signin.SignIn;

public class LoginManager {

    /** Tokens of the stand-in login last 60 days, like a long-lived Facebook token. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The activity and permissions are ignored and no login screen opens; the answer is posted to
     * the main looper, whereas the SDK returns it through CallbackManager.onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String[] account = SignIn.takeFacebookAccount();
        FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                if (cb != null) cb.onCancel();
                return;
            }
            AccessToken token = new AccessToken(account[1], account[0], System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            AccessToken.setCurrentAccessToken(token);
            if (cb != null) cb.onSuccess(new LoginResult(token));
        });
    }
}
