package com.renvanor.infoplay;

public final class BuildConfig {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
