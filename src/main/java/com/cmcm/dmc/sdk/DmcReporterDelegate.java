/*
 * A single switch the SDK asks before it sends its automatic reports.
 */
package com.cmcm.dmc.sdk;

/**
 * DMC 内部会进行自动上报，这个delegate是为上报而使用的,上报的总开关
 */
public interface DmcReporterDelegate {
	public boolean canReport();
}
