/*
 * Static helpers for DNS lookup results, held as Record arrays, and the strings derived from them.
 * filterAvailable keeps the usable records, getIps pulls out their ip strings and hasHost checks
 * that the first entry has an ip. isValidIpv4 checks the dotted-quad form, and getCacheKey hashes
 * a domain with an optional slotId. The methods share no state and can be called in any order.
 */
package com.lanrovan.httpdns.util;

import android.text.TextUtils;

import com.lanrovan.httpdns.Record;
import com.lanrovan.lib.common.utils.MD5Util;

import java.util.ArrayList;

public class DnsHelper {
    /**
     * 获取可用的记录，过滤掉不可用的记录
     */
    public static Record[] filterAvailable(Record[] records) {
        // The records array itself must be non-null, since reading its length on null throws
        // NullPointerException. Only entries whose status is 1 are kept, and an empty or
        // all-filtered input gives an empty array, not null.
        ArrayList<Record> aliveRecords = new ArrayList<>(records.length);
        for (Record record : records) {
            if (record != null && record.status == 1) {
                aliveRecords.add(record);
            }
        }

        return aliveRecords.toArray(new Record[aliveRecords.size()]);
    }

    /**
     * 获取 ip 列表
     */
    public static String[] getIps(Record[] records) {
        if (records == null || records.length == 0) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>(records.length);
        for (Record record : records) {
            // Null elements are not skipped here and would throw NullPointerException. Each ip,
            // null included, is copied in order.
            result.add(record.ip);
        }

        if (result.size() == 0) {
            return null;
        }

        return result.toArray(new String[result.size()]);
    }


    /**
     * 检查是否是合法的Ipv4地址
     */
    public static boolean isValidIpv4(String ip) {
        boolean isValidIpv4 = true;
        if ((ip == null) || (ip.length() < 7) || (ip.length() > 15)) {
            return false;
        }
        if (ip.contains("-")) {
            return false;
        }

        try {
            int x = ip.indexOf('.');
            if (x != -1) {
                int firstOctet = Integer.parseInt(ip.substring(0, x));
                if (firstOctet > 255) {
                    return false;
                }
            } else {
                return false;
            }
            int y = ip.indexOf('.', x + 1);
            if (y != -1) {
                int secondOctet = Integer.parseInt(ip.substring(x + 1, y));
                if (secondOctet > 255) {
                    return false;
                }
            } else {
                return false;
            }
            x = ip.indexOf('.', y + 1);

            if (x != -1) {
                int thirdOctet = Integer.parseInt(ip.substring(y + 1, x));
                if (thirdOctet > 255) {
                    return false;
                }
                // The fourth octet is the rest of the string, so "1.2.3.4.5" parses "4.5", which
                // throws and gives false. An empty octet, as in "1..2.3", throws the same way.
                int forthOctet = Integer.parseInt(ip.substring(x + 1));
                if (forthOctet > 255) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            isValidIpv4 = false;
        }
        return isValidIpv4;
    }

    /**
     * 获取缓存 key
     */
    public static String getCacheKey(String domain, String slotId) {
        if (domain == null) {
            throw new NullPointerException("getCacheKey domain is not null");
        }
        // A null or empty slotId keys on the domain alone. Otherwise the two are joined before
        // hashing, so "a.com" with "7" hashes "a.com7".
        if (TextUtils.isEmpty(slotId)) {
            //domain 匹配
            return MD5Util.md5(domain);
        } else {
            //domain+slotId 匹配
            return MD5Util.md5(domain + slotId);
        }
    }

    public static boolean hasHost(Record[] records) {
        if (records == null) {
            return false;
        }
        if (records.length < 1) {
            return false;
        }
        // Only the first record is inspected; later records are not checked.
        if (records[0] == null) {
            return false;
        }
        if (TextUtils.isEmpty(records[0].ip)) {
            return false;
        }
        return true;
    }
}
