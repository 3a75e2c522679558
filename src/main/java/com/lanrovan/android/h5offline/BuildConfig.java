package com.lanrovan.android.h5offline;

public final class BuildConfig {
}
