/*
 * Replacement for AwesomeValidation (com.basgeekball:awesome-validation, not served on Maven
 * Central): the validation style the app asks for.
 */
package com.basgeekball.awesomevalidation;

/**
 * Only BASIC exists here; the library also defines COLORATION, UNDERLABEL and TEXT_INPUT_LAYOUT.
 */
public enum ValidationStyle {
    /** Shows each failed field's message as the error of its EditText. */
    BASIC
}
