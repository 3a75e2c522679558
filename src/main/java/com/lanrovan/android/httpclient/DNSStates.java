package com.lanrovan.android.httpclient;

import java.net.InetAddress;
import java.util.List;

/**
 * One DNS lookup: the host, the addresses found, how long it took (ms) and "success" or "fail".
 */
public class DNSStates {

    public String host;
    public List<InetAddress> ip;
    public long costTime;
    public String state;

    @Override
    public String toString() {
        return "DNSStates{host='" + host + "', ip=" + ip + ", costTime=" + costTime + ", state='" + state + "'}";
    }
}
