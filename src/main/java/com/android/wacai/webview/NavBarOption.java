package com.android.wacai.webview;

/**
 * How the native nav bar above a page looks.
 */
public class NavBarOption {

    public enum Style {
        /** white bar with dark title and back button */
        WHITE
    }

    private final Style style;

    public NavBarOption(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }
}
