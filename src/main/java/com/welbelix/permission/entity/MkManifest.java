/*
 * Lists the runtime permissions the permission code knows, keyed by permission name, with the
 * platform group each belongs to as the value; the static block fills the map once when the class
 * loads. A lookup of an ordinary install-time permission returns null.
 */
package com.welbelix.permission.entity;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>危险权限及其所属的权限组.</p>
 * 只有在这里出现的权限才会被当作需要动态申请的危险权限。
 */
public class MkManifest {

    /**
     * Public, static and mutable: any code can add or remove entries, and later lookups see the
     * change; each permission appears once, so every put adds a distinct key.
     */
    public static Map<String, String> permissionGroup = new HashMap<>();

    static {
        // 日历
        permissionGroup.put(Manifest.permission.READ_CALENDAR, Manifest.permission_group.CALENDAR);
        // Permissions of one group share the same value, so a caller can tell that two requests
        // fall under one group.
        permissionGroup.put(Manifest.permission.WRITE_CALENDAR, Manifest.permission_group.CALENDAR);
        // 通话记录
        permissionGroup.put(Manifest.permission.READ_CALL_LOG, Manifest.permission_group.CALL_LOG);
        permissionGroup.put(Manifest.permission.WRITE_CALL_LOG, Manifest.permission_group.CALL_LOG);
        // The Manifest names are compile-time String constants, so entries newer than the device
        // need no newer runtime; the system there simply does not know them.
        permissionGroup.put(Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission_group.CALL_LOG);
        // 相机
        permissionGroup.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);
        // 联系人
        permissionGroup.put(Manifest.permission.READ_CONTACTS, Manifest.permission_group.CONTACTS);
        permissionGroup.put(Manifest.permission.WRITE_CONTACTS, Manifest.permission_group.CONTACTS);
        permissionGroup.put(Manifest.permission.GET_ACCOUNTS, Manifest.permission_group.CONTACTS);
        // 位置
        permissionGroup.put(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION);
        permissionGroup.put(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission_group.LOCATION);
        // ACCESS_BACKGROUND_LOCATION exists from Android 10 and from Android 11 is requested on
        // its own, apart from fine and coarse location.
        permissionGroup.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission_group.LOCATION);
        // 麦克风
        permissionGroup.put(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE);
        // 电话
        permissionGroup.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.CALL_PHONE, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.ADD_VOICEMAIL, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.USE_SIP, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.ACCEPT_HANDOVER, Manifest.permission_group.PHONE);
        // 传感器
        permissionGroup.put(Manifest.permission.BODY_SENSORS, Manifest.permission_group.SENSORS);
        // BODY_SENSORS_BACKGROUND, like the media and notification permissions below, only exists
        // from Android 13.
        permissionGroup.put(Manifest.permission.BODY_SENSORS_BACKGROUND, Manifest.permission_group.SENSORS);
        // 短信
        permissionGroup.put(Manifest.permission.SEND_SMS, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.RECEIVE_SMS, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.READ_SMS, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.RECEIVE_MMS, Manifest.permission_group.SMS);
        // 存储
        permissionGroup.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        permissionGroup.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        permissionGroup.put(Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission_group.STORAGE);
        // 媒体文件 (Android 13+)
        permissionGroup.put(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission_group.READ_MEDIA_VISUAL);
        permissionGroup.put(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission_group.READ_MEDIA_VISUAL);
        // READ_MEDIA_VISUAL_USER_SELECTED belongs to the selected-photos access added in Android
        // 14.
        permissionGroup.put(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission_group.READ_MEDIA_VISUAL);
        // Audio has its own group, READ_MEDIA_AURAL, apart from images and video.
        permissionGroup.put(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission_group.READ_MEDIA_AURAL);
        // 身体活动
        permissionGroup.put(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission_group.ACTIVITY_RECOGNITION);
        // 附近的设备
        permissionGroup.put(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission_group.NEARBY_DEVICES);
        permissionGroup.put(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission_group.NEARBY_DEVICES);
        permissionGroup.put(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission_group.NEARBY_DEVICES);
        permissionGroup.put(Manifest.permission.UWB_RANGING, Manifest.permission_group.NEARBY_DEVICES);
        // NEARBY_WIFI_DEVICES (Android 13) joins the Bluetooth and UWB permissions (Android 12) in
        // the nearby-devices group.
        permissionGroup.put(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission_group.NEARBY_DEVICES);
        // 通知 (Android 13+)
        permissionGroup.put(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission_group.NOTIFICATIONS);
    }
}
