/*
 * Builds the Intent for one matched link from its captured groups.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

public interface UrlMapIntent {

    Intent buildIntent(Context context, String[] params);
}
