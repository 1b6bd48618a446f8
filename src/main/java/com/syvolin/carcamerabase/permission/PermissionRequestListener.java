/*
 * Callback pair for one permission request code: one method reports a grant, the other the denied
 * permissions.
 */
package com.syvolin.carcamerabase.permission;

import java.util.List;

/**
 * <p>description: 权限动态申请监听器</p>
 */
public interface PermissionRequestListener {

    void onPermissionGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
