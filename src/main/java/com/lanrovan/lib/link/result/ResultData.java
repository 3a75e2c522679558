package com.lanrovan.lib.link.result;

/**
 * What a link Processor gives back to the caller.
 */
public abstract class ResultData {
}
