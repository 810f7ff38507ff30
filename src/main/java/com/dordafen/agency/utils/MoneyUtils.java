/*
 * Watches an EditText that holds money. After each edit it puts "0" before a leading dot, cuts any
 * decimals past the allowed count, writes the result back and moves the caret to the end.
 */
package com.dordafen.agency.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Money input: keeps at most the given number of decimals and turns a leading "." into "0.".
 */
public class MoneyUtils implements TextWatcher {
    private final EditText editText;
    /**
     * Allowed decimal places; setDigits changes it and returns this, so calls can be chained.
     */
    private int digits = 2;

    public MoneyUtils(EditText editText) {
        this.editText = editText;
    }

    public MoneyUtils setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        if (text.startsWith(".")) fixed = "0" + text;
        int dot = fixed.indexOf('.');
        // With 2 digits, "12.345" has its dot at 2 and 6 − 2 − 1 = 3 decimals, so substring(0, 5)
        // leaves "12.34"; ".5" has already become "0.5".
        if (dot >= 0 && fixed.length() - dot - 1 > digits) {
            fixed = fixed.substring(0, dot + 1 + digits);
        }
        if (!fixed.equals(text)) {
            // Re-entry sees the fixed text and leaves it alone.
            s.replace(0, s.length(), fixed);
            // The min guards against a caret past the end of the field.
            editText.setSelection(Math.min(fixed.length(), editText.length()));
        }
    }
}
