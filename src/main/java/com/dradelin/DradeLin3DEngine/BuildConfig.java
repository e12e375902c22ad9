package com.dradelin.DradeLin3DEngine;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
