package com.dranelix.yapsnapp.bean;

import android.content.Intent;

/**
 * Generic class, base of all the call result for a given service
 */
public class ServiceCallResult {
    /**
     * Both flags start false. faultCode and faultString stay null until something sets them.
     */
    boolean result;
    boolean isLogin;
    String faultCode;
    String faultString;

    public ServiceCallResult() {
        this.result = false;
        this.isLogin = false;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Static method to build a ServiceCallResult object from an intent
     * @param intent The intent to obtain the information from
     * @return the ServiceCallResult object built from the intent
     */
    public static ServiceCallResult fromIntent(Intent intent) {
        // These key names must match the ones the sender writes. An absent boolean extra reads as
        // false and an absent string extra as null. A null intent throws NullPointerException.
        ServiceCallResult result = new ServiceCallResult();

        result.setResult(intent.getBooleanExtra("SERVICE_RESULT", false));
        result.setLogin(intent.getBooleanExtra("SERVICE_IS_LOGIN", false));
        result.setFaultCode(intent.getStringExtra("SERVICE_FAULT_CODE"));
        result.setFaultString(intent.getStringExtra("SERVICE_FAULT_STRING"));

        return result;
    }
}
