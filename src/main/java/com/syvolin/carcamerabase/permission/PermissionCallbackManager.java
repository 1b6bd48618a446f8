/*
 * Routes permission results by request code to callbacks registered beforehand.
 * onRequestPermissionsResult calls the matching callback once and then drops it, so each
 * registration answers a single result; a code with no callback is ignored.
 */
package com.syvolin.carcamerabase.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>module: 负责管理权限回调</p>
 * <p>description: 处理从activity onRequestPermissionsResult返回的权限，找出与之匹配的回调PermissionCallback去实现业务</p>
 */
public final class PermissionCallbackManager {

    private static volatile PermissionCallbackManager mPermissionCallbackManager;
    
    /**
     * A plain HashMap with no locking; the synchronized block in getInstance covers only creation.
     */
    private Map<Integer, PermissionCallback> mPermissionCallbackMap = new HashMap<>();

    public static PermissionCallbackManager getInstance() {
        if (mPermissionCallbackManager == null) {
            synchronized (PermissionCallbackManager.class) {
                if (mPermissionCallbackManager==null) {
                    mPermissionCallbackManager = new PermissionCallbackManager();
                }
            }
        }
        
        return mPermissionCallbackManager;
    }

    /**
     * 执行请求权限返回结果的回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 根据请求码mPermissionCallbackMap 取出回调 执行
        if (mPermissionCallbackMap != null && mPermissionCallbackMap.get(requestCode) != null) {
            mPermissionCallbackMap.get(requestCode).onPermissionCallback(requestCode, permissions, grantResults);
            // The entry is removed after the call, so a repeat result for the same code does
            // nothing. If the callback throws, the entry stays.
            mPermissionCallbackMap.remove(requestCode);
        }
    }

    /**
     * 设置匹配请求码的权限回调
     * @param requestCode 权限请求码
     * @param PermissionCallback 权限回调接口
     */
    public void setPermissionCallback(int requestCode, PermissionCallback PermissionCallback) {
        // Registering again for the same code replaces the earlier callback.
        mPermissionCallbackMap.put(requestCode, PermissionCallback);
    }

    /**
     * 权限请求回调callback
     */
    public interface PermissionCallback {
        void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
    }
}
