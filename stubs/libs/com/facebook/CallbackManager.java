// Stand-in for the Facebook SDK's CallbackManager (com.facebook): the stand-in login and share dialogs answer directly, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false in this stub; the SDK's manager returns true when a registered callback
            // handles the request code.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
