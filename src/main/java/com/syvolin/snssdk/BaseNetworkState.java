/*
 * Reports connectivity by combining NetworkStatus checks with a subclass-supplied camera check, so
 * that a camera link counts against Wi-Fi and general availability.
 */
package com.syvolin.snssdk;

import android.content.Context;

import com.syvolin.snssdk.utils.NetworkStatus;

public abstract  class BaseNetworkState {

    private Context context;
    public BaseNetworkState(Context context){
        this.context = context;
    }

    public boolean isWifiDataConnected(){
        return  NetworkStatus.isWifiConnected(context) && !isCameraConnected(context);
    }

    public boolean isNetWorkConnected(){
        if(isWifiDataConnected()){
            return true;
        }

        if(NetworkStatus.isMobileConnected(context)){
            return  true;
        }

        return false;
    }

    /**
     * Example: mobile up and camera linked gives isNetWorkConnected true but false here, because
     * the camera check is applied again.
     */
    public boolean isNetworkAvailable(){
        if(isNetWorkConnected()){
            if(!isCameraConnected(context)){
                return  true;
            }
        }
        return false;
    }

    abstract public boolean isCameraConnected(Context context);
}
