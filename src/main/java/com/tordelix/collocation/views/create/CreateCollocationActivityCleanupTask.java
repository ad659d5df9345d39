/*
 * Deletes, on a background thread, every file whose name starts with "post" in the directory
 * BitmapUtils.getTempDirOrFallback returns. This removes images saved by earlier visits to the
 * create screen. The activity starts the task in onCreate, and it produces no result.
 */
package com.tordelix.collocation.views.create;

import android.os.AsyncTask;

import com.tordelix.app.util.BitmapUtils;

import java.io.File;

class CreateCollocationActivityCleanupTask extends AsyncTask<Void, Void, Void> {
    final CreateCollocationActivity activity;

    CreateCollocationActivityCleanupTask(CreateCollocationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Deletes previously generated post images
        File dir = BitmapUtils.getTempDirOrFallback(this.activity.getApplicationContext());
        // The listing is attempted only when the path exists and is a directory.
        if ((dir.exists()) && (dir.isDirectory())) {
            File[] files = dir.listFiles();
            int count = files.length;
            for (int i = 0; i < count; i++) {
                File file = files[i];
                if (file.getName().startsWith("post")) {
                    file.delete();
                }
            }
        }
        return null;
    }
}
