/*
 * Empty class with no fields or methods.
 */
package com.lanrovan.jz.user.activity;

public class EventCode {
}
