/*
 * Turns performance ReportData into JSON log entries handed to MLogStoreMgr instead of writing
 * files or sending requests. buildBaseData fills a base record once at construction with device,
 * app, platform and user identifiers plus the app mode, and buildReportData merges that base into
 * each new report. sendData serializes the merged data, stamps it with the current time and adds
 * it to the store manager, which batches entries into its database. saveDataToFile and
 * updateCustomData do nothing, and both gate methods always return true.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.config.Config;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.store.MLogStoreMgr;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

/**
 *
 * 性能监控数据上报类
 *
 *
 */
public class PerformanceReporter extends Reporter<ReportData>{


    private ReportData mData;
    private Context mContext;

    public PerformanceReporter(Context context, Config cfg) {
        super(cfg);
        mContext = context;
        buildBaseData();
    }

    /**
     * Runs once per reporter, so the UUID identifies this reporter instance rather than each
     * report, and values collected here, such as the UID, aren't refreshed later.
     */
    private void buildBaseData(){
        mData = new ReportData();

        mData.put(ReportField.BRAND, Build.BRAND);
        mData.put(ReportField.DEVICE_ID, MonitorUtils.collect(mContext, ReportField.DEVICE_ID));
        mData.put(ReportField.PHONE_MODEL, MonitorUtils.collect(mContext, ReportField.PHONE_MODEL));
        mData.put(ReportField.APP_VERSION_NAME, MonitorUtils.collect(mContext, ReportField.APP_VERSION_NAME));
        mData.put(ReportField.PACKAGE_NAME, MonitorUtils.collect(mContext, ReportField.PACKAGE_NAME));
        mData.put(ReportField.PLATFORM, String.valueOf(SDKManager.getInstance().getPlatform()));
        mData.put(ReportField.UUID, UUID.randomUUID().toString());
        mData.put(ReportField.UID, String.valueOf(SDKManager.getInstance().getAppConfig().getUid()));
        // Same rule as in ExceptionReporter: Release when e() is false; otherwise
        // BuildConfig.DEBUG read by reflection gives Debug or Test, Test on any failure, and no
        // APP_MODE when the package name is empty.
        if (!SDKManager.getInstance().getAppConfig().e()) {
            mData.put(ReportField.APP_MODE, "Release");
        } else {
            String clsPackage = MonitorUtils.collect(mContext, ReportField.PACKAGE_NAME);
            if(!TextUtils.isEmpty(clsPackage)) {
                String clsName = clsPackage + ".BuildConfig";
                try{
                    Class<?> clz = Class.forName(clsName);
                    Field debug = clz.getField("DEBUG");
                    boolean isDebug = debug.getBoolean(null);
                    if(isDebug) {
                        mData.put(ReportField.APP_MODE, "Debug");
                    } else {
                        mData.put(ReportField.APP_MODE, "Test");
                    }
                } catch(Exception e) {
                    mData.put(ReportField.APP_MODE, "Test");
                }
            }
        }
        mData.put(ReportField.SYSTEM_MODEL, "android");
    }

    @Override
    protected void sendData(ReportData data) {

        if(data != null){
            try{
                // Empty JSON text is skipped, and a serialization error drops the report without
                // storing anything.
                String jsonString = data.toJSON().toString();
                if(!TextUtils.isEmpty(jsonString)) {
                    MLog log = new MLog(jsonString);
                    // Stored as epoch milliseconds text; MLogStoreMgr's cleanup compares this
                    // column against a millisecond cutoff.
                    log.setTime(String.valueOf(System.currentTimeMillis()));
                    MLogStoreMgr.getInstance(mContext).add(log);
                }
            }catch (JSONReportBuilder.JSONReportException e){

            }
        }

    }

    @Override
    protected void buildReportData(ReportData newData) {
        if(newData == null){
            return;
        }

        // putAll runs last, so base fields overwrite any same-key values the caller already put
        // into newData.
        newData.putAll(mData);
    }

    @Override
    protected void saveDataToFile(ReportData data) {
    }

    @Override
    protected boolean shouldSaveFile(ReportData data) {
        return true;
    }

    @Override
    protected boolean shouldSendData(ReportData data) {
        return true;
    }

    @Override
    public void updateCustomData(Map<String, String> customProperties) {
    }

}
