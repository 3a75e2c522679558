package com.lanrovan.android.aappcoin;

public final class BuildConfig {
}
