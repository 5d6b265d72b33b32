package com.dalnenia.winsports;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this application class by its name: Fresco's SoLoader has no native library
 * folder here, so it runs in test mode.
 */
public class TestGlobalData extends GlobalData {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
