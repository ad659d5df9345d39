/*
 * Shows the text of error.log from the app's files directory. When the text is empty, the screen
 * shows a no-log indicator in place of the text view. readFile gives "" when the file is missing
 * or reading throws, so all of these cases take the same branch.
 */
package com.tordelix.collocation.views.developer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseFragmentActivity;

import java.io.File;
import java.io.FileInputStream;

public class ErrorLogDetailActivity extends BaseFragmentActivity {

    /**
     * Allocates a buffer of the file's length, reads into it and decodes it with the platform
     * default charset. result is set only after the read, so any exception leaves it "". The
     * stream is closed in finally, whether or not reading succeeded.
     */
    private static String readFile(String pathname) {
        File file = new File(pathname);
        FileInputStream fis = null;
        String result = "";
        try {
            if (file.exists()) {
                byte[] data = new byte[(int) file.length()];
                fis = new FileInputStream(file);
                fis.read(data);
                result = new String(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_log_detail);
        setLeftButton(R.drawable.ic_close, R.drawable.shape_recommend_ok);
        TextView textView = (TextView) findViewById(R.id.errorLog);
        View noLogIndicator = findViewById(R.id.no_log_indicator);
        String error = readFile(getFilesDir() + File.separator + "error.log");
        textView.setText(error);
        // TextUtils.isEmpty covers the "" that readFile returns for a missing or unreadable file.
        if (TextUtils.isEmpty(error)) {
            noLogIndicator.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            noLogIndicator.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
