package com.lanrovan.android.configsdk.waxdim;

import com.lanrovan.android.configsdk.vo.WaxInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which module (wax) each registered class belongs to; filled by the modules' {@link WaxDim}
 * registrations.
 */
public class WaxDimManager {

    private static final WaxDimManager instance = new WaxDimManager();

    private final Map<String, WaxInfo> classToWax = new ConcurrentHashMap<>();

    public static WaxDimManager getInstance() {
        return instance;
    }

    private WaxDimManager() {
    }

    void register(String className, WaxInfo waxInfo) {
        classToWax.put(className, waxInfo);
    }

    /**
     * The module of the first stack frame (through the causes) whose class, or enclosing class,
     * is registered; null when there is none.
     */
    public WaxInfo findWaxInfoByThrowable(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                String className = element.getClassName();
                int inner = className.indexOf('$');
                WaxInfo info = classToWax.get(inner < 0 ? className : className.substring(0, inner));
                if (info != null) {
                    return info;
                }
            }
        }
        return null;
    }
}
