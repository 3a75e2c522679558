/*
 * Keeps exception reports as files in a private app folder and later uploads them as JSON POST
 * requests. The constructor builds a base ReportData from the configured report fields, the custom
 * properties and an app mode. buildReportData copies that base into each new report, together with
 * fresh memory sizes and a crash date. saveDataToFile writes one file per report, and
 * shouldSaveFile refuses once the folder holds more than 20 files. sendData uploads files in the
 * order getFolderReports sorts them, capped per call by network type, and deletes each file
 * whether it was sent or failed to load.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.config.Config;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.crash.file.LastModifiedComparator;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 *
 * 用户异常上报类
 *
 *
 */
public class ExceptionReporter extends Reporter<ReportData>{

  /**
   * Default for mFolderName; getFolder turns it into a private app directory through
   * Context.getDir.
   */
  private static final String ANR_FOLDER_NAME = "anr-monitor";

  // 存储异常信息的文件夹
  protected String mFolderName;
  // 文件后缀名
  protected String mFileSuffix;

  /**
   * Base report built once in the constructor and merged into every new report by buildReportData;
   * updateCustomData rewrites its CUSTOM_DATA entry.
   */
  protected ReportData mData;
  protected Context mContext;

  public ExceptionReporter(Context context, Config cfg, Map<String, String> mCustomPropertities) {
    super(cfg);
    mData = new ReportData();
    mContext = context;

    mFolderName = ANR_FOLDER_NAME;
    mFileSuffix = ".anr";

    // CUSTOM_DATA comes from the passed properties, and every other field is collected from the
    // device. Empty or null results are left out, so the base carries no blank keys.
    ReportField[] fields = cfg.getReportFields();
    if (fields != null && fields.length > 0) {
      for (ReportField field : fields) {
        if(field == ReportField.CUSTOM_DATA){
          String customData = MonitorUtils.createCustomInfoString(mCustomPropertities);
          mData.put(field, customData);
        } else {
          String data = MonitorUtils.collect(mContext, field);
          if (!TextUtils.isEmpty(data)){
            mData.put(field, data);
          }
        }
      }
    }

    // App mode is Release when e() is false. Otherwise the app's BuildConfig.DEBUG is read by
    // reflection, e.g. package com.example gives class com.example.BuildConfig: true gives Debug
    // and false gives Test, and any lookup failure also gives Test. If the package name can't be
    // collected, APP_MODE stays unset.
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
        File[] files = getFolderReports();
        NetworkInfo info = MonitorUtils.getNetworkInfo(mContext);;
        /**
         * 最多上传文件数量wifi状态下为10个，其他状态下为3个
         */
        int fileUploadCount = ( info != null && "WIFI".equals(info.getTypeName())) ? 10 : 3;
        // Caps the files sent per call, e.g. with 25 saved files on mobile data, 3 are handled and
        // 22 wait for later calls.
        int count = 0;
        for(File file : files) {
            if(count >= fileUploadCount) {
                break;
            }

            try {
                // The file is deleted right after its request is queued, not after a server reply.
                // A file that fails to load or serialize is deleted too, so it isn't retried on
                // every call.
                CrashReportPersister persister = new CrashReportPersister();
                CrashReportData report = persister.load(file);
                sendReport(report);

                //删除发送的report
                deleteFile(file);
            } catch (RuntimeException e) {
                //这么坏的报告，删了先
                deleteFile(file);
            } catch (IOException e) {
                //这么坏的报告，删了先
                deleteFile(file);
            }
            // Counted whether the file was sent or dropped, so broken files also use up the
            // per-call cap.
            count++;
        }
    }

    /**
     * Builds a POST to the config's from-URI with the report's JSON as body and hands it to
     * Volley's default queue; the send runs asynchronously and its result isn't observed here.
     */
    private void sendReport(CrashReportData report) {
        // 1: POST
        InternalRequest request = new InternalRequest(1, mConfig.getFromUri(), null);
        try{
            request.setBodyContentType("application/json");
            JSONObject json = report.toJSON();
            request.setBody(json.toString().getBytes());
        }catch (JSONReportBuilder.JSONReportException e){
            // Not queued without a body; sendData drops the broken report.
            throw new RuntimeException(e);
        }
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    /**
     * A failed delete only logs a warning; the file stays in the folder and the next sendData
     * picks it up again.
     */
    private void deleteFile(File file) {
        boolean isdel = file.delete();
        if(!isdel) {
            ACRA.log.w(ACRA.LOG_TAG, "Could not delete error report : " + file);
        }
    }

    @Override
    protected boolean shouldSendData(ReportData data) {

        // The decision depends only on network availability; the report itself isn't inspected.
        if(MonitorUtils.isNetworkAvailable(mContext)) {
            return true;
        }

        return false;
    }

    @Override
    protected void saveDataToFile(ReportData data) {

        // The file name is the crash date value plus the suffix, falling back to the current epoch
        // milliseconds, e.g. a value of 1234 gives 1234.anr; reports with the same value share a
        // name.
        Object time = data.getProperty(ReportField.USER_CRASH_DATE);
        if(time == null){
            time = new Date().getTime();
        }
        String fileName = time + mFileSuffix;
        File reportFile = new File(getFolder(), fileName);
        CrashReportPersister persister = new CrashReportPersister();
        try{
            persister.store(data, reportFile);
        }catch (IOException e){

        }
    }

    @Override
    protected boolean shouldSaveFile(ReportData data) {
        File[] files = getFolderReports();
        // Refuses only above 20 entries, so with exactly 20 files present a 21st is still written.
        if(files != null && files.length > 20){
            return false;
        }

        return true;
    }

    @Override
    protected void buildReportData(ReportData newData) {
        // A null target is ignored; if mData were null nothing would be copied, including the
        // three per-report fields.
        if(newData == null){
            return;
        }

        if(mData != null) {
            newData.putAll(mData);

            // Collected after putAll so these fresh values replace both the base's and the
            // caller's entries for the same keys.
            newData.put(ReportField.AVAILABLE_MEM_SIZE, MonitorUtils.collect(mContext, ReportField.AVAILABLE_MEM_SIZE));
            newData.put(ReportField.USER_CRASH_DATE, MonitorUtils.collect(mContext, ReportField.USER_CRASH_DATE));
            newData.put(ReportField.TOTAL_MEM_SIZE, MonitorUtils.collect(mContext, ReportField.TOTAL_MEM_SIZE));
        }
    }

    @Override
    public void updateCustomData(Map<String, String> properties) {
        // Only reports built after this call see the new value; files already saved keep their old
        // custom data.
        String customData = MonitorUtils.createCustomInfoString(properties);
        mData.put(ReportField.CUSTOM_DATA, customData);
    }

    public File getFolder(){
        // Context.getDir creates the directory if it doesn't exist yet.
        return mContext.getDir(mFolderName, Context.MODE_PRIVATE);
    }

    public File[] getFolderReports(){
        // listFiles returns null when the folder can't be read; an empty array lets sendData's
        // loop and shouldSaveFile's check run without null checks.
        final File[] files = getFolder().listFiles();
        if(files == null) {
            return new File[0];
        }

        // This order decides which files go first when sendData's cap cuts the batch short.
        Arrays.sort(files, new LastModifiedComparator());
        return files;
    }
}
