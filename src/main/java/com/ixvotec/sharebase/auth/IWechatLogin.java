/*
 * GameApp registers its WechatAuth object both as this type and as IAuthWechat.
 */
package com.ixvotec.sharebase.auth;

/**
 * The WeChat session the SDK side keeps.
 */
public interface IWechatLogin {
    void logout();

    String getToken();
}
