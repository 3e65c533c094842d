/*
 * Holds one shared object whose fields are filled by setters as init, login and pay progress, and
 * read back by the rest of the SDK. For example, the fusion token is copied into the token field
 * of the order, pay notify, verify and report requests. The pay extras become the userInfo JSON of
 * the order request. Fields are only held in this object and are never written out. They stay
 * null, zero or at their declared defaults until a setter runs, and nothing here clears them.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.Locale;
import java.util.Map;

/**
 * The SDK's session state, kept in memory for the life of the process: what the game handed to
 * init, the fusion account of the last login, the last role and order.
 */
public class UsLocalSaveHelper {
    /**
     * Built by the first getInstance call and reused after that. A later login replaces earlier
     * values only through the setters.
     */
    private static UsLocalSaveHelper instance;

    private FsInitParams usInitParams;
    private FusionSDKListener usListener;
    private IAdapterHelperCallback adapterHelperCallback;
    private GameRoleInfo usGameRoleInfo;
    /**
     * Zero until setAccountID is called.
     */
    private int accountID;
    private String accountName;
    private String accessToken;
    /**
     * Read each time a request form is built. A retried request therefore sends the token current
     * at the retry, while a request already built keeps the old one.
     */
    private String fusionToken;
    private String sdkAdapterUid;
    private String channelName;
    private String biCreative;
    private int review;
    private ApiLoginAccount sdkUserLoginRet;
    private Map<String, Object> usLoginExts;
    /**
     * Serialized to JSON as the userInfo field of the createAndroidOrder request.
     */
    private Map<String, String> usPayExts;
    private FsOrderInfo usOrderInfo;
    private FsPayParams csFsPayParams;
    private GameRoleInfo csGameRoleInfo;
    /**
     * These flags start at the values shown.
     */
    private boolean invadeFsPay = false;
    private boolean logoutState = false;
    /**
     * This class has getters but no setters for showErrTip and showLoadingDialog, so here they
     * stay true.
     */
    private boolean showErrTip = true;
    private boolean showLoadingDialog = true;

    /**
     * The first caller creates the instance, and every later call returns that same object.
     */
    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public FsInitParams getUsInitParams() {
        return usInitParams;
    }

    public void setUsInitParams(FsInitParams usInitParams) {
        this.usInitParams = usInitParams;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public IAdapterHelperCallback getAdapterHelperCallback() {
        return adapterHelperCallback;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }

    public GameRoleInfo getUsGameRoleInfo() {
        return usGameRoleInfo;
    }

    public void setUsGameRoleInfo(GameRoleInfo usGameRoleInfo) {
        this.usGameRoleInfo = usGameRoleInfo;
    }

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getFusionToken() {
        return fusionToken;
    }

    public void setFusionToken(String fusionToken) {
        this.fusionToken = fusionToken;
    }

    public String getSdkAdapterUid() {
        return sdkAdapterUid;
    }

    public void setSdkAdapterUid(String sdkAdapterUid) {
        this.sdkAdapterUid = sdkAdapterUid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getBiCreative() {
        return biCreative;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
        this.sdkUserLoginRet = sdkUserLoginRet;
    }

    public Map<String, Object> getUsLoginExts() {
        return usLoginExts;
    }

    public void setUsLoginExts(Map<String, Object> usLoginExts) {
        this.usLoginExts = usLoginExts;
    }

    public Map<String, String> getUsPayExts() {
        return usPayExts;
    }

    public void setUsPayExts(Map<String, String> usPayExts) {
        this.usPayExts = usPayExts;
    }

    public FsOrderInfo getUsOrderInfo() {
        return usOrderInfo;
    }

    public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
        this.usOrderInfo = usOrderInfo;
    }

    public FsPayParams getCsFsPayParams() {
        return csFsPayParams;
    }

    public void setCsFsPayParams(FsPayParams csFsPayParams) {
        this.csFsPayParams = csFsPayParams;
    }

    public GameRoleInfo getCsGameRoleInfo() {
        return csGameRoleInfo;
    }

    public void setCsGameRoleInfo(GameRoleInfo csGameRoleInfo) {
        this.csGameRoleInfo = csGameRoleInfo;
    }

    public boolean isInvadeFsPay() {
        return invadeFsPay;
    }

    public void setInvadeFsPay(boolean invadeFsPay) {
        this.invadeFsPay = invadeFsPay;
    }

    public boolean isLogoutState() {
        return logoutState;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    public boolean isShowErrTip() {
        return showErrTip;
    }

    public boolean isShowLoadingDialog() {
        return showLoadingDialog;
    }

    /**
     * The device locale's country code (CN, TW, KR...), which picks the string table.
     */
    public String getCurrentLanguage() {
        // Read on each call, so a change of the system locale shows up at once. It gives the
        // country, not the language: zh_TW yields "TW" and en_US yields "US". A locale without a
        // country yields an empty string.
        return Locale.getDefault().getCountry();
    }
}
