/*
 * Holds one log entry: a numeric id, a time string, a type and text content, with constants naming
 * those four fields. The content constructor stamps the current time, and content is never
 * overwritten with null.
 */
package com.lanrovan.android.monitorsdk.model;

public class MLog {
    public static final String FIELD_NAME_TIME = "time";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_TYPE = "type";
    public static final String FIELD_NAME_CONTENT = "content";

    private int mId;
    private String mTime = null;
    private String mType;
    private String mContent;

    public MLog() {
    }

    public MLog(String content) {
        // The time is the current epoch milliseconds written as a decimal string.
        mTime = String.valueOf(System.currentTimeMillis());
        setContent(content);
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Encodes the content as UTF-8 and decodes it back with the platform default charset; if
     * content was never set, the exception is swallowed and null is returned.
     */
    public String getContent() {
        String text = null;
        try {
            byte[] bytes = mContent.getBytes("UTF-8");
            if (bytes != null)
                text = new String(bytes);
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * A null argument is ignored, so any earlier content is kept.
     */
    public void setContent(String content) {
        if (content != null) {
            mContent = content;
        }
    }
}
