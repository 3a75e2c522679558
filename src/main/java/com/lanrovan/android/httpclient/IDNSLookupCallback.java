package com.lanrovan.android.httpclient;

/**
 * Told the result of each DNS lookup that {@link WacDns} makes.
 */
public interface IDNSLookupCallback {

    void onLookUp(DNSStates dnsStates);
}
