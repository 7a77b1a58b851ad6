/*
 * Singleton hub the app uses to reach an IPublicMethod implementation, a set of optional
 * listeners, and the id of the payment platform in use. Implementations are registered through
 * setters and read back through getters or wrapper methods. getYYBInfo, getUserData and getOrderId
 * fall back to an empty string while their target is unset, and cleanOrderId then does nothing.
 * The nested interfaces define the hooks a host implements for user data, payment, exit and icon
 * events.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.pay.PayAgent;

public class PublicMethodUtil {

  /**
   * Platform ids for mCurrentPlatform. Each value is distinct even though they are listed out of
   * numeric order, and 0, the default of mCurrentPlatform, matches none of them.
   */
  public static final int PLATFORM_BAIDU = 5;//百度
  public static final int PLATFORM_MIDAS = 6;//应用宝
  public static final int PLATFORM_YYB = 7;
  public static final int PLATFORM_UNICOM = 10;//联通
  public static final int PLATFORM_DIAN_XIN = 11;//电信
  public static final int PLATFORM_OPPO = 12;//OPPO
  public static final int PLATFORM_LENOVO = 13;//lenovo
  public static final int PLATFORM_UC = 14;//UC
  public static final int PLATFORM_COOLPAD = 15;//coolpad
  public static final int PLATFORM_JINLI = 16;//jinli
  public static final int PLATFORM_MEIZU = 17;//meizu
  public static final int PLATFORM_HUAWEI_NEW = 22;//华为(新)
  public static final int PLATFORM_TAPTAP = 23;//TapTap
  public static final int PLATFORM_DOUYIN = 24;//抖音短视频
  public static final int PLATFORM_VIVO = 18;//vivo
  public static final int PLATFORM_4399 = 19;
  public static final int PLATFORM_ANZHI = 20;
  public static final int PLATFORM_ALIPLAY_MOBILE = 21;//阿里云移动
  public static final int PLATFORM_CMBILLING = 9;//移动
  public static final int PLATFORM_TENCENT = 8;
  public static final int PLATFORM_XIAOMI = 4;//小米
  @Deprecated
  public static final int PLATFORM_HUAWEI = 3;//原华为渠道
  private static PublicMethodUtil mInstance;
  private static final String SHARE_PREF_NAME = "com.white.tap2.pay_info";
  public static final String ORDER_ID = "order_id";
  /**
   * Target of most forwarding methods below; it stays null until setiPublicMethod is called.
   */
  private PublicMethodUtil.IPublicMethod mPublicMethod;
  private PublicMethodUtil.IOrionConfig mOrionConfig;
  /**
   * The exit and expiry listeners are public fields set by their setters. This class only stores
   * them and never calls them itself.
   */
  public PublicMethodUtil.ISWTGameExit mSWTListener;
  public PublicMethodUtil.IYDGameExit mYDListener;
  public PublicMethodUtil.ITencentExipre mExipreListener;
  private PublicMethodUtil.IListener mListener;
  /**
   * Written by setCurrentPlatform, for example from PublicMethodImpt.sendOrderInfo4399, and stays
   * 0 until a platform is set.
   */
  public int mCurrentPlatform = 0;



  private PublicMethodUtil() {
  }

  /**
   * Same lazy creation as LoginedInfoCatcher.getInstance: an unlocked check first, then a second
   * check under the class lock, so only one instance is built.
   */
  public static PublicMethodUtil getInst() {
    if (mInstance == null) {
      synchronized (PublicMethodUtil.class) {
        if (mInstance == null) {
          mInstance = new PublicMethodUtil();
        }
      }
    }

    return mInstance;
  }

  public void setListener(PublicMethodUtil.IListener listener) {
    this.mListener = listener;
  }

  public String getYYBInfo() {
    String yybinfo = "";
    // Returns an empty string when no IListener is registered.
    if (mListener != null) {
      yybinfo = mListener.getYYBInfo();
    }

    return yybinfo;
  }

  public String getUserData() {
    String userData = "";
    if (mPublicMethod != null) {
      userData = mPublicMethod.getUserData();
    }

    return userData;
  }

  /**
   * Clears the stored order id by saving an empty string, and does nothing when no IPublicMethod
   * is set.
   */
  public void cleanOrderId() {
    if (mPublicMethod != null) {
      mPublicMethod.saveOrderId("");
    }
  }

  public String getOrderId() {
    String orderid = "";
    if (mPublicMethod != null) {
      orderid = mPublicMethod.getOrderId();
    }

    return orderid;
  }

  public void setSWTExitListener(ISWTGameExit listener) {
    mSWTListener = listener;
  }

  public void setYDExitListener(IYDGameExit listener) {
    mYDListener = listener;
  }

  public void setTencentExpireListener(ITencentExipre listener) {
    mExipreListener = listener;
  }

  public IOrionConfig getOrionConfig() {
    return mOrionConfig;
  }

  public void setOrionConfig(IOrionConfig mOrionConfig) {
    this.mOrionConfig = mOrionConfig;
  }

  public void setCurrentPlatform(int platform) {
    Log.d("platform", "platform is " + platform);
    mCurrentPlatform = platform;
  }

  public int getCurrentPlatform() {
    return mCurrentPlatform;
  }

  /**
   * Unlike the wrappers above, this method has no null check, so setiPublicMethod must have been
   * called first.
   */
  public void onGameExit() {
    mPublicMethod.onGameExit();
  }

  public void setiPublicMethod(IPublicMethod iPublicMethod) {
    mPublicMethod = iPublicMethod;
  }

  public IPublicMethod getiPublicMethod() {
    return mPublicMethod;
  }

  public interface ISWTGameExit {
    void onSWTExit();
  }

  public interface IYDGameExit {
    void onYDExit();
  }

  public interface ITencentExipre {
    void onTencentExipre();
  }

  /**
   * Bridge the game code calls for user data, order storage, payment callbacks, ad reporting,
   * network state and exit handling; PublicMethodImpt implements it.
   */
  public interface IPublicMethod {
    String getUserData();

    void setPriceCallback(String productId);

    void saveOrderId(String orderid);

    String getOrderId();

    int getDiamondNum(boolean flushCache);

    String getFbId();

    void checkDiffAccount();

    void checkTencentUrlLogin();

    boolean getPicksAdOverClickEnable();

    void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener);

    void sendOrderInfo4399(String productid, String transactionId, int platformId);

    void payfail4399(int platformid);

    String getUUID();

    String getChannelId();

    void reportAdClick(int source, int type, int action, int count);

    boolean isNoWifiState(Context context);

    PayAgent getChinaMobileAgent();

    void setChinaMobileAgent(PayAgent agent);

    void onGameExit();

    void setGLRunnable(Runnable run);
  }

  public interface IListener {
    String getYYBInfo();
  }

  /**
   * Callbacks for an icon's image URL, clicks and display. setOrionConfig stores the
   * implementation and getOrionConfig returns it as is.
   */
  public interface IOrionConfig {
    String getIconUrl();

    void onIconClick(Activity activity);

    void onIconShow();
  }
}
