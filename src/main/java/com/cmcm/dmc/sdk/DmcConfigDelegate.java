/*
 * Interface the host app implements so the SDK can read values from a configuration the DMC keeps
 * for it. There is one getter per value type, and each lookup takes a type, a section, a key and a
 * default value.
 */
package com.cmcm.dmc.sdk;

/**
 * 由业务方实现的，DMC维护了一份给sdk使用的配置文件，通过Delegate将配置获取的方法使用
 */
public interface DmcConfigDelegate {
	public abstract int getIntValue(Integer type, String section, String key, int defaultValue);

	public abstract long getLongValue(Integer type, String section, String key, long defaultValue);

	public abstract double getDoubleValue(Integer type, String section, String key, double defaultValue);

	public abstract boolean getBoolValue(Integer type, String section, String key, boolean defaultValue);

	public abstract String getStringValue(Integer type, String section, String key, String defaultValue);
}
