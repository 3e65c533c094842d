/*
 * Sends named callbacks to Unity: each call passes a method name and a string payload to the
 * single object AndroidCommunicationObj through UnityPlayer.UnitySendMessage. The constants are
 * the method names used by the listener and the activity.
 */
package com.fy.mylibrary;

import com.unity3d.player.UnityPlayer;

public class UnityCommunication {
    /**
     * Unity回调方法
     */
    public static final String OnLoginCallBack = "OnLoginCallBack";
    public static final String OnLogoutCallBack = "OnLogoutCallBack";
    public static final String OnAndroidDestroy = "OnAndroidDestroy";
    public static final String OnAndroidStop = "OnAndroidStop";
    
    /**
     * Unity 脚本名称
     */
    private static final String UnityObjName = "AndroidCommunicationObj";

    public static void SendToUnity(String unityMethod,String params){
        UnityPlayer.UnitySendMessage(UnityObjName,unityMethod,params);
    }
}
