package com.lanrovan.lib.imagepicker;

/**
 * How the picture screen behaves. The default is the picker: a toolbar, a checkbox per picture and
 * an OK button that returns the selection.
 */
public class ImagePickerConfig {

    boolean previewMode;
    boolean showToolbar = true;
    boolean showSave;
    boolean selectMode = true;
    boolean showIndicator;
    boolean showCounter;
    boolean showSelectOrder;

    private ImagePickerConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ImagePickerConfig config = new ImagePickerConfig();

        /** Preview: thumbnails of the (up to four) pictures, delete and add. */
        public Builder previewMode(boolean previewMode) {
            config.previewMode = previewMode;
            return this;
        }

        public Builder showToolbar(boolean showToolbar) {
            config.showToolbar = showToolbar;
            return this;
        }

        public Builder showSave(boolean showSave) {
            config.showSave = showSave;
            return this;
        }

        public Builder selectMode(boolean selectMode) {
            config.selectMode = selectMode;
            return this;
        }

        public Builder showIndicator(boolean showIndicator) {
            config.showIndicator = showIndicator;
            return this;
        }

        public Builder showCounter(boolean showCounter) {
            config.showCounter = showCounter;
            return this;
        }

        public Builder showSelectOrder(boolean showSelectOrder) {
            config.showSelectOrder = showSelectOrder;
            return this;
        }

        public ImagePickerConfig build() {
            return config;
        }
    }
}
