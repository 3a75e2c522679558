package com.lanrovan.httpdns;

/**
 * One HTTPDNS answer for a host: the address and whether it is usable.
 */
public class Record {

    public int status;
    public String ip;
}
