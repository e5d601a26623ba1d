package com.lanbefen.pariebookstoreenglish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
