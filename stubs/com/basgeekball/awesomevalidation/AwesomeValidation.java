/*
 * Replacement for AwesomeValidation (com.basgeekball:awesome-validation, not served on Maven
 * Central): checks the text of EditTexts against regular expressions and marks the ones that fail.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<EditText> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    /**
     * The style is ignored and every check works as BASIC, unlike the library, which shows
     * failures per style.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    /** Checks the activity's EditText viewId against regex; the string errMsgId is its message. */
    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        fields.add((EditText) activity.findViewById(viewId));
        patterns.add(Pattern.compile(regex));
        messages.add(activity.getString(errMsgId));
    }

    /** True when every field matches; each field that does not shows its message as its error. */
    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            EditText field = fields.get(i);
            if (patterns.get(i).matcher(field.getText()).matches()) {
                field.setError(null);
            } else {
                field.setError(messages.get(i));
                valid = false;
            }
        }
        return valid;
    }
}
