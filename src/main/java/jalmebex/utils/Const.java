package jalmebex.utils;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

import jalmebex.SplashScreen;

public class Const {
    // the tone waiting for a permission, the write-settings screen or the contact picker
    public static String selFile, selTone, onlineUrl, selUrl;
    public static int selType;
    // preference key: the cached online list is still the first one
    public static final String data = "data";
    public static RequestOptions albumoption = new RequestOptions();

    public static boolean isOnline(Context context) {
        return SplashScreen.isNetworkAvailable(context);
    }
}
