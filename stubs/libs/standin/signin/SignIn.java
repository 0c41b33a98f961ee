// Stand-in for the account pickers of Facebook Login and Google Sign-In (test-only): a sign-in completes only with the account a test or the start run names here; otherwise it is cancelled.
package standin.signin;

public final class SignIn {

    private static String[] facebook;
    private static String[] google;

    private SignIn() {
    }

    /** The next Facebook login returns this account, once. */
    public static synchronized void nextFacebookAccount(String userId, String accessToken) {
        facebook = new String[]{userId, accessToken};
    }

    /** The next Google sign-in returns this account, once. photoUrl may be null. */
    public static synchronized void nextGoogleAccount(String id, String idToken, String displayName, String photoUrl) {
        google = new String[]{id, idToken, displayName, photoUrl};
    }

    /** {userId, accessToken}, or null when no account was named; used up by the login. */
    public static synchronized String[] takeFacebookAccount() {
        String[] a = facebook;
        facebook = null;
        return a;
    }

    /** {id, idToken, displayName, photoUrl}, or null when no account was named; used up by the sign-in. */
    public static synchronized String[] takeGoogleAccount() {
        String[] a = google;
        google = null;
        return a;
    }
}
