/*
 * Single-method callback that request calls on the main thread after load; a JSONException that it
 * throws is logged there.
 */
package com.fensatec.missions;

import org.json.JSONException;

/**
 * Callback of a server call, run on the main thread: isSuccess is true when the server answered
 * with ret 0, and response is the reply's body.
 */
public interface FNResponseHandler {
    void onResponse(boolean isSuccess, String response) throws JSONException;
}
