/*
 * An empty interface with no methods, used as the value type of LoadManager's maps.
 */
package com.lanrovan.lib.extension.loader;

public interface ILoader {

}
