package com.lanrovan.android.planckofflineinitsdk;

public final class BuildConfig {
}
