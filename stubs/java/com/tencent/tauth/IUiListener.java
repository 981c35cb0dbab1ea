/* Stand-in for QQ Connect's answer listener (com.tencent.tauth; the SDK is no registry's). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
