/*
 * A text view that reports its line count once, from the first measure pass that runs with a
 * listener set and non-empty text.
 */
package com.beltador.pcsdktp.paperlogin;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GetLineTextView extends AppCompatTextView {
    private boolean mLineReported = false;
    private onLine  mOnLine;

    public GetLineTextView(Context context) {
        super(context);
    }

    public GetLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLine(onLine onLine) {
        mOnLine = onLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The flag is never reset, so later text changes bring no further report. getLineCount is
        // read after super.onMeasure, so it reflects the measured width.
        if (mOnLine != null && !mLineReported && getText().toString().length() > 0) {
            mLineReported = true;
            mOnLine.line(getLineCount());
        }
    }

    public interface onLine {
        void line(int line);
    }
}
