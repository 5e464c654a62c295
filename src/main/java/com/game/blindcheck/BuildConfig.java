package com.game.blindcheck;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
