// Stand-in for Material's TextInputLayout (served only as an AAR): a vertical LinearLayout holding
// its EditText, with the error shown in a line of red text below it.
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private final TextView errorView;
    private boolean errorEnabled;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        errorView.setTextColor(Color.rgb(211, 47, 47));
        errorView.setVisibility(GONE);
        addView(errorView);
    }

    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
        if (!enabled) {
            setError(null);
        }
    }

    public CharSequence getError() {
        return errorView.getVisibility() == VISIBLE ? errorView.getText() : null;
    }

    public void setError(CharSequence error) {
        if (error != null && !errorEnabled) {
            setErrorEnabled(true);
        }
        errorView.setText(error);
        // An empty string shows an empty error line, while Material hides the error as it does for
        // null.
        errorView.setVisibility(error == null ? GONE : VISIBLE);
        // Kept below the EditText, which inflation adds after this view.
        bringChildToFront(errorView);
    }
}
