package com.lanrovan.android.monitorsdk;

public final class R {
  private R() {
  }

  public static final class mipmap {
    private mipmap() {
    }
    public static final int ic_launcher = 0x7f0d0000;
  }

  public static final class layout {
    private layout() {
    }
    public static final int layout_set_debug_url = 0x7f0b0038;
  }

  public static final class string {
    private string() {
    }
    public static final int app_name = 0x7f0f0024;
    public static final int wac_auth_error = 0x7f0f0156;
    public static final int wac_offline_error = 0x7f0f0157;
    public static final int wac_parse_error = 0x7f0f0158;
    public static final int wac_service_error = 0x7f0f0159;
    public static final int wac_timeout_error = 0x7f0f015a;
    public static final int wac_volley_error = 0x7f0f015b;
  }

  public static final class style {
    private style() {
    }
    public static final int LanrovanBlueTheme = 0x7f100151;
    public static final int LanrovanDefaultTheme = 0x7f100152;
    public static final int LanrovanWhiteTheme = 0x7f100153;
  }

  public static final class array {
    private array() {
    }
    public static final int carrier = 0x7f020000;
  }

  public static final class attr {
    private attr() {
    }
    public static final int tool_bar_background = 0x7f030279;
  }

  public static final class color {
    private color() {
    }
    public static final int colorAccent = 0x7f050076;
    public static final int colorPrimary = 0x7f05007c;
    public static final int colorPrimaryDark = 0x7f05007d;
  }

  public static final class id {
    private id() {
    }
    public static final int cancel = 0x7f08008a;
    public static final int content = 0x7f0800a6;
    public static final int enter = 0x7f0800cb;
  }
}
