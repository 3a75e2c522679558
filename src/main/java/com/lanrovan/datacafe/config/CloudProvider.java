/*
 * Empty generic abstract base with no members.
 */
package com.lanrovan.datacafe.config;

public abstract class CloudProvider<T> {
}
