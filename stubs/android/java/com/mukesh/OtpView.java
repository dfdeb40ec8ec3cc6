// Stand-in for OtpView (com.mukesh.OtpView): an EditText that reports the code once its item count is typed.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The item count is fixed at 4 and the attributes are ignored, whereas OtpView reads the count
 * from the layout. The line color is only stored here, and nothing is drawn.
 */
public class OtpView extends AppCompatEditText {
    private static final int ITEM_COUNT = 4;

    private OnOtpCompletionListener otpCompletionListener;
    private int lineColor;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        lineColor = getCurrentTextColor();
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        otpCompletionListener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getCurrentLineColor() {
        return lineColor;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (otpCompletionListener != null && text.length() == ITEM_COUNT) {
            otpCompletionListener.onOtpCompleted(text.toString());
        }
    }
}
