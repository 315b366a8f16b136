package com.ralsadex.smartfilterlibrary;

public final class BuildConfig {
}
