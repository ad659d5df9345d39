/*
 * Contract that maps a whole response JSONObject to the typed result given to onSuccess.
 */
package com.tordelix.app.net.core;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResultParse<T> {

    T parse(JSONObject json) throws JSONException;

}
