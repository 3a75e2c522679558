/*
 * Static helpers for the monitor: capacity of the data partition, compact text and a grouping hash
 * for throwables, network type and connectivity from the SDK context, string truncation, and host
 * extraction from URLs. Byte counts are block size times block count, using the long-returning
 * StatFs calls on API 18 and above and the int ones before that. The throwable helpers walk the
 * whole cause chain.
 */
package com.lanrovan.android.prismmonitorclient.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanrovan.android.prismclient.utils.SystemUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.regex.Pattern;

public class PrismMonitorUtils {

  /**
   * Cap on formatThrowable output, in characters: 524288.
   */
  private static final int TRUNCATE_SIZE = 1024 * 512; // 512K chars

  /**
   * 获取可用的磁盘容量
   */
  public static long getAvailableDataSize() {
    // Free bytes on the data partition.
    return computeAvailableBytes();
  }

  public static long getTotalDataSize() {
    return computeTotalBytes();
  }

  private static long computeAvailableBytes() {

    final File path = Environment.getDataDirectory();

    final StatFs statFs = new StatFs(path.getPath());

    // The long variants exist only from API 18, so older devices fall back to the int getters.
    final long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
        statFs.getBlockSizeLong() : statFs.getBlockSize();

    final long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
        statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();

    //available bytes:
    return blockSize * availableBlocks;

  }

  private static long computeTotalBytes() {

    final File path = Environment.getDataDirectory();

    final StatFs statFs = new StatFs(path.getPath());

    final long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
        statFs.getBlockSizeLong() : statFs.getBlockSize();

    final long blocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
        statFs.getBlockCountLong() : statFs.getBlockCount();

    //total bytes:
    return blockSize * blocks;

  }

  /**
   * Writes the message line if there is one, then calls printStackTrace for the throwable and for
   * each cause in turn, and caps the result at TRUNCATE_SIZE characters.
   */
  public static String formatThrowable(String message, Throwable tr) {

    StringWriter stringWriter = new StringWriter();

    PrintWriter printWriter = new PrintWriter(stringWriter);

    if (message != null && !isEmptyText(message)) {
      printWriter.println(message);
    }

    Throwable cause = tr;

    while (cause != null) {
      cause.printStackTrace(printWriter);
      cause = cause.getCause();
    }

    // 产生的异常栈跟踪内容太大时可能导致设备异常卡死 此处进行很作用
    final String result = stringWriter.getBuffer()
        .substring(0, Math.min(TRUNCATE_SIZE, stringWriter.getBuffer().length()));

    // The result was already copied out of the buffer, so closing the writer here does not affect
    // it.
    printWriter.close();

    return result;
  }


  /**
   * 1、去掉参数，因为参数的状态并不能反映问题的异
   * 2、java/android库的一切类不加入计算
   */
  public static String computeStackHash(Throwable tr) {
    // buf collects class and method names from every frame in the chain; bufAppOnly keeps only
    // frames outside the listed platform packages.
    final StringBuilder buf = new StringBuilder();

    final StringBuilder bufAppOnly = new StringBuilder();

    for (Throwable t = tr; t != null; t = t.getCause()) {
      final StackTraceElement[] stack = t.getStackTrace();

      for (final StackTraceElement element : stack) {
        buf.append(element.getClassName()).append(element.getMethodName());

        String className = element.getClassName();
        // Frames from classes starting with dalvik., javax., java., android. or
        // com.android.internal. go only into buf.
        if (!Pattern.matches("^(dalvik\\.|javax\\.|java\\.|android\\.|com\\.android\\.internal\\.).*", className)) {
          bufAppOnly.append(element.getClassName()).append(element.getMethodName());
        }
      }
    }

    // A trace made only of platform frames falls back to hashing all of its frames.
    if (bufAppOnly.length() == 0) {

      // String.hashCode is 32 bits and toHexString treats it as unsigned, so the result has at
      // most 8 hex digits, and a negative hash gives exactly 8.
      return Integer.toHexString(buf.toString().hashCode());

    } else {

      return Integer.toHexString(bufAppOnly.toString().hashCode());
    }
  }


  public static String getNetworkType() {
    // A null NetworkInfo, or one with no type name, gives "UNKNOWN"; otherwise the name is
    // upper-cased, so "mobile" becomes "MOBILE".
    final NetworkInfo networkInfo = SystemUtils.getNetworkInfo(SDKManager.getInstance().getContext());
    if (networkInfo == null) {
      return "UNKNOWN";
    } else {
      return networkInfo.getTypeName() != null ? networkInfo.getTypeName().toUpperCase() : "UNKNOWN";
    }
  }

  /**
   * is network connected
   */
  public static boolean isNetworkConnected() {
    final Context context = SDKManager.getInstance().getContext();
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns true only when there is an active network that reports isConnected and is in the
    // CONNECTED state; every other case returns false.
    if (cm == null) {
      return false;
    } else {
      final NetworkInfo info = cm.getActiveNetworkInfo();
      if (info == null) {
        return false;
      }
      if (!info.isConnected()) {
        return false;
      }
      if (info.getState() == NetworkInfo.State.CONNECTED) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * truncate string to limit size,to avoid out of memory error.
   *
   * @param src src string
   * @return truncated string
   */
  public static String truncate(String src) {
    // Null or empty input comes back unchanged; longer than 1048576 characters, only the first
    // 1048576 are kept.
    return TextUtils.isEmpty(src) ? src :
        (src.length() > 1024 * 1024 ? src.substring(0, 1024 * 1024) : src);
  }

  public static boolean isEmptyText(CharSequence str) {
    return str == null || str.length() == 0;
  }

  public static String getHost(String url) {
    try {
      final URL parsedUrl = new URL(url);
      final String host = parsedUrl.getHost();
      return host.startsWith("www.") ? host.substring(4) : host;
    } catch (Exception ignored) {
    }
    // Reached when the URL cannot be parsed, including null input.
    return null;
  }

}
