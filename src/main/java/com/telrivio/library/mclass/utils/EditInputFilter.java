/*
 * Restricts text input to digits and at most one decimal point, no larger than a given maximum,
 * with at most two digits typed after an existing point; each edit that breaks a rule is refused.
 */
package com.telrivio.library.mclass.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.telrivio.library.utils.Arith;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {
    public static final int PONTINT_LENGTH = 2;
    private double MAX_VALUE;

    public EditInputFilter(double MAX_VALUE) {
        this.MAX_VALUE = MAX_VALUE;
        p = Pattern.compile("[0-9]*");
    }

    Pattern p ;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        double input;
        String oldtext = dest.toString();
        if ("".equals(source.toString())) {
            return null;
        }

        // Only digits are accepted, plus a single decimal point when none is present yet
        Matcher m = p.matcher(source);
        if (oldtext.contains(".")) {
            if (!m.matches()) return "";
        } else {
            if (!m.matches()) {
                if (!source.toString().matches("[0-9]*\\.[0-9]*")) {

                    return "";
                }
            }
        }
        if (!source.toString().equals("")) {
            // With MAX_VALUE 100, "99" plus "5" gives 995 and is refused, while "10" plus "0"
            // gives 100 and is kept; "100" plus "." is refused.
            input = Arith.stringToDouble(oldtext + source.toString());
            if (input > MAX_VALUE) {
                return dest.subSequence(dstart,dend);
            } else if (input == MAX_VALUE) {
                if (source.toString().equals(".")) {
                    return dest.subSequence(dstart, dend);
                }

            }
        }


        if (oldtext.contains(".")) {
            int index = oldtext.indexOf(".");
            // From "1.2" with the cursor at the end, dend is 3 and the point is at 1, so cha is 2
            // and the digit is allowed; from "1.23", cha is 3 and the digit is refused.
            int cha = dend - index;
            if (cha > PONTINT_LENGTH) {
                return dest.subSequence(dstart, dend);
            }

        }

        return null;

    }
}
