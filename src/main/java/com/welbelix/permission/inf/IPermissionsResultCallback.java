/*
 * Carries onRequestPermissionsResult's arguments unchanged: the request code given when asking,
 * and the permissions and grantResults arrays, paired by index.
 */
package com.welbelix.permission.inf;

/**
 * <p>onRequestPermissionsResult 生命周期的回调.</p>
 */
public interface IPermissionsResultCallback {

    void resultCallback(int requestCode, String[] permissions, int[] grantResults);
}
