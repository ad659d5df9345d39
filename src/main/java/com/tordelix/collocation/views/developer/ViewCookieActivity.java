package com.tordelix.collocation.views.developer;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.tordelix.collocation.DeviceConstant;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.model.ServerAddress;
import com.tordelix.collocation.views.BaseFragmentActivity;

/**
 * Shows the cookies stored for the current API host as name and value rows.
 */
public class ViewCookieActivity extends BaseFragmentActivity {
    @Override
    protected void goBack() {
        onBackPressed();
    }

    private CookieTableLayout cookieTable;

    private void showCookies() {
        String cookieHost;
        // With the custom server on, the host comes from the default server address, as in
        // UrlBuilder and LoginUtils. Otherwise the fixed API host of LoginUtils is used.
        if (DeviceConstant.customServerEnabled) {
            ServerAddress serverAddress =
                    new ServerAddressDAO(TordeLixApplication.getInstance()).getDefault();
            cookieHost = serverAddress.getApiHost();
        } else {
            cookieHost = "api.shop.example";
        }
        String cookies = CookieManager.getInstance().getCookie(cookieHost);
        // no cookies stored for this host
        if (cookies == null) {
            return;
        }
        // The cookie string is split on ';' and then at the first '='. Later names keep their
        // leading space, so "a=1; b=2" gives the rows ("a", "1") and (" b", "2").
        String[] cs = cookies.split(";");
        for (String c : cs) {
            String[] nv = c.split("=", 2);
            cookieTable.addRow(nv[0], nv.length > 1 ? nv[1] : "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cookie);
        setLeftButton(R.drawable.ic_close, R.drawable.shape_recommend_ok);
        cookieTable = (CookieTableLayout) findViewById(R.id.cookieTable);
        showCookies();
    }
}
