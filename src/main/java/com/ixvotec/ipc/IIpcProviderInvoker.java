/*
 * Invokers expose an integer id, with a shared "ipc_id" key constant.
 */
package com.ixvotec.ipc;

public interface IIpcProviderInvoker {
    public static final String IPC_ID = "ipc_id";
    public int getIPDId();
}
