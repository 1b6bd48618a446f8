// Stand-in for the Tencent QQ SDK: IUiListener, the share callback type (the app passes none).
package com.tencent.tauth;

public interface IUiListener {
}
