package com.lanrovan.android.monitorsdk.data;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;

import java.util.EnumMap;

import org.json.JSONObject;

/**
 * 上报数据
 */
@Public
public class ReportData extends EnumMap<ReportField,String> {

    private static final long serialVersionUID = 4112578634029874840L;

    /**
     * Backed by an EnumMap, so fields iterate in ReportField declaration order, and a null key is
     * rejected by put.
     */
    public ReportData() {
        super(ReportField.class);
    }

    /**
     * @return the property by given key, if not found, return NULL.
     */
    public String getProperty(ReportField key) {
        return super.get(key);
    }

    /**
     * @return generate a json style report.
     * @throws JSONReportBuilder.JSONReportException
     */
    public JSONObject toJSON() throws JSONReportBuilder.JSONReportException {
        // Serialization is delegated entirely to JSONReportBuilder, which may throw
        // JSONReportException.
        return JSONReportBuilder.buildJSONReport(this);
    }

}
