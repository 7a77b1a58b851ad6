package com.cmcm.dmc.sdk;

/**
 * 系统后台可以配置一些东西，比如DMC，在DMC初始化后从云控获取
 * FIXME: 描述变量的含义、说明什么时候生效。千万不要在回调方法中做任何耗时操作
 */
public interface DmcConfigFromHosterDelegate {
	/**
	 * Every method takes the caller's default. The interface note asks that implementations do no
	 * slow work in these callbacks.
	 */
	String getReportEnv(String deftEnv);
	
	/**
	 * 获取DMC的DebugMode
	 * @param deftMode
	 * @return
	 */
	public abstract boolean debug(boolean deftMode);
	
	public abstract int getFuncType(int deftFuncType);

	/**
	 * DMC是否进行共享SP读取的精简化处理
	 * @param deftMode
	 * @return
	 */
	public boolean autoCheckPermission(boolean deftMode);
}
