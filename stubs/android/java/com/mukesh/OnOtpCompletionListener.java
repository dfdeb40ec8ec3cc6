// Stand-in for OtpView's OnOtpCompletionListener (com.mukesh).
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
