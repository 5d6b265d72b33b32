package com.dalnenia.winsports;

import com.facebook.FacebookSdk;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this application class by its name: Fresco's SoLoader has no native library
 * folder here, so it runs in test mode, and the Facebook SDK's background work (calls to its
 * servers, which are not reachable) is dropped.
 */
public class TestGlobalData extends GlobalData {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        FacebookSdk.setExecutor(command -> { });
        super.onCreate();
    }
}
