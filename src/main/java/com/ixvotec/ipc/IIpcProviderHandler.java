/*
 * Handlers keep an Android Context and turn ContentValues requests into string replies.
 */
package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

public interface IIpcProviderHandler {

    public void setContext(Context context);
    public Context getContext();
    public String handleRequest(ContentValues values);
}
