/*
 * Base listener for ContentLoader results: onSuccess does nothing by default, and onFail logs the
 * action number and message as a warning.
 */
package core.common.lib.network;

import android.util.Log;

/**
 * Hears how a request ended. Subclasses override both and call super.
 */
public class RequestCallback {

    public void onSuccess(int action, Object data, String message) {
    }

    public void onFail(int action, String message) {
        Log.w("RequestCallback", "action " + action + " failed: " + message);
    }
}
