package com.zenmevo.app.brcarwash.driver.helper;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Form checks. Each one sets the field's error when it fails and clears it when it passes.
 */
public class RegexValidations {

    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L} .'-]*");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{7,15}");

    public static boolean isEmailAddress(EditText editText, boolean required, Context context) {
        return check(editText, required, Patterns.EMAIL_ADDRESS, "Please enter a valid e-mail address");
    }

    public static boolean isValidName(EditText editText) {
        return check(editText, true, NAME, "Please enter a valid name");
    }

    public static boolean hasText(EditText editText) {
        return check(editText, true, null, null);
    }

    public static boolean isPhoneNumber(EditText editText, boolean required, Context context) {
        return check(editText, required, PHONE, "Please enter a valid phone number");
    }

    /**
     * An empty field passes only when it is not required; a filled one must match the pattern,
     * if there is one.
     */
    private static boolean check(EditText editText, boolean required, Pattern pattern, String message) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.isEmpty()) {
            if (required) {
                editText.setError("This field is required");
            }
            return !required;
        }
        if (pattern != null && !pattern.matcher(text).matches()) {
            editText.setError(message);
            return false;
        }
        return true;
    }
}
