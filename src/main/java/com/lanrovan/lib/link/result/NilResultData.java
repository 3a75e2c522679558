package com.lanrovan.lib.link.result;

/**
 * The link produced nothing for the caller.
 */
public class NilResultData extends ResultData {
}
