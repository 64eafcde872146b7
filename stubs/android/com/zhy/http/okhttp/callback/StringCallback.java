/*
 * Stand-in for the okhttputils library's StringCallback (com.zhy.http.okhttp.callback), which no
 * reachable registry serves: the answer of a request as text, or its error, on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
