/*
 * Shows the app's version and offers two actions: clearing the image loader's caches, and opening
 * the terms page in a WebViewActivity. onCreate sets the layout before ButterKnife.inject, because
 * injection looks up views in it. showVersion runs last because it writes into the injected
 * versionText. Cache clearing runs in ClearCacheTask. The task shows a loading dialog that cannot
 * be cancelled on the UI thread, clears the memory and disk caches on a worker thread, then
 * dismisses the dialog and shows a toast.
 */
package com.tordelix.collocation.views.other;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.WebViewActivity;

public class AboutActivity extends BaseFragmentActivity {

    /**
     * Set by the view injector during onCreate and set back to null by its reset.
     */
    TextView versionText;

    private void showVersion() {
        try {
            // Reads the version name of this app's own installed package.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (!"master".equals("master")) {
                versionName += "-master";
            }
            // versionName is passed as the format argument of str_0014.
            versionText.setText(getString(R.string.str_0014, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException only the stack trace is printed, and versionText keeps
            // whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    void clearCache() {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        new ClearCacheTask().execute();
    }

    void openTerms() {
        startActivity(WebViewActivity.createIntent(this, "", getString(R.string.str_0012),
                "http://terms.example/use_of_terms"));
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.inject(this);

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);

        showVersion();
    }

    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute and dismissed in onClearFinished; both run on the UI thread.
         */
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new Dialog(AboutActivity.this, R.style.ProgressDialogTheme);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_loading, null);
            TextView tip = (TextView) dialogView.findViewById(R.id.load_num);
            tip.setText(R.string.str_0062);
            progressDialog.setContentView(dialogView);
            // Neither back press nor an outside touch closes the dialog, so it stays until the
            // clear has finished.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Called from doInBackground; clears the memory cache first, then the disk cache.
         */
        protected Void clearImageCaches(Void... voids) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            return null;
        }

        /**
         * Called from onPostExecute, so touching the dialog and showing the toast happen on the UI
         * thread.
         */
        protected void onClearFinished(Void aVoid) {
            progressDialog.dismiss();
            Toast.makeText(AboutActivity.this, R.string.str_005e, Toast.LENGTH_SHORT).show();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return clearImageCaches(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onClearFinished(aVoid);
        }
    }
}
