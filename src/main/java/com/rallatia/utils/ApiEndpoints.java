/*
 * Looks the address up from resources on every call, through the instance that
 * AppController.getInstance returns.
 */
package com.rallatia.utils;

import com.rallatia.appController.AppController;
import com.mysmccschurch.R;

/**
 * The server address. Every request goes to this one address and names its operation in its
 * RequestKey; the address is the string resource api_url.
 */
public class ApiEndpoints {

    public static String getApiUrl() {
        return AppController.getInstance().getString(R.string.api_url);
    }
}
