// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): a sign-in succeeds only with the account named through standin.signin.SignIn, otherwise it is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.signin.SignIn;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** data is the result of the intent from getSignInIntent(). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // `data` is ignored here and the account comes from SignIn; the library reads the sign-in
        // result out of `data`.
        String[] a = SignIn.takeGoogleAccount();
        if (a == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(a[0], a[1], a[2], a[3] == null ? null : Uri.parse(a[3])));
    }
}
