// Stand-in for QQ Connect's IUiListener: the answer to a sign-in, user-info or share call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
