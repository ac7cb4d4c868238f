/*
 * Formats phone input as it is typed into a "+7 XXX XXX XXXX" mask, with '_' marking digits not
 * yet entered. Each text change goes through onTextChanged, which pulls the digits out with
 * getDigits, pads and spaces them, and writes the result back; the formatting flag keeps that
 * write from being formatted again. Cursor moves, including selection changes, are snapped to just
 * after the last entered digit, and isValid accepts only a fully filled mask.
 */
package ris.chulakov.ru.ris.utils.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputEditText;

public class PhoneEditText extends TextInputEditText {

    private static final int UNNECESSARY_AREA_LENGTH = 4;
    private static final int DIGITS_LENGTH = 10;
    /**
     * Ten digits, plus two inner spaces, plus the three-character "+7 " prefix, as in "+7 916 123
     * 4567".
     */
    private static final int FORMATTED_LENGTH = DIGITS_LENGTH + 5;
    private static final char PLACEHOLDER = '_';

    private String  lastFormattedPhone;
    private boolean formatting = false;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // Room for a pasted "+7 (916) 123-45-67", which is reformatted to FORMATTED_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FORMATTED_LENGTH + 3)});
    }

    public boolean isValid() {
        String text = getText().toString();
        return text.length() == FORMATTED_LENGTH && text.indexOf(PLACEHOLDER) == -1;
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // setText below calls back into this method, and the flag makes that nested call do
        // nothing.
        if (formatting) return;

        formatting = true;
        // Formatting the current mask again gives back its own digits: "+7 916 1__ ____" yields
        // "9161".
        StringBuilder digissBuilder = new StringBuilder(getDigits(s.toString()));
        if (digissBuilder.length() <= DIGITS_LENGTH) {
            while (digissBuilder.length() < DIGITS_LENGTH) {
                digissBuilder.append(PLACEHOLDER);
            }
            // Spaces go in from the right first, so index 3 still points into unshifted digits:
            // "9161234567" becomes "916 123 4567".
            digissBuilder.insert(6, " ");
            digissBuilder.insert(3, " ");
            digissBuilder.insert(0, "+7 ");
            lastFormattedPhone = digissBuilder.toString();
            setText(lastFormattedPhone);

            int newCursorPosition = start + lengthAfter;
            newCursorPosition = Math.min(newCursorPosition, FORMATTED_LENGTH);

            int indexOfPlaceholderIfExists = lastFormattedPhone.indexOf(PLACEHOLDER);
            if (indexOfPlaceholderIfExists != -1) {
                newCursorPosition = Math.min(newCursorPosition, indexOfPlaceholderIfExists);
            }
            moveCursorIfNecessary(lastFormattedPhone);
        } else {
            // More than ten digits rejects the edit by restoring the previous mask, with the
            // cursor at the start of the change.
            setText(lastFormattedPhone);
            setSelection(start);
        }
        formatting = false;
    }

    protected void moveCursorIfNecessary(String formattedNewString) {
        int newSelection = moveCursorPosition(formattedNewString);
        setSelection(newSelection + 1);
    }

    // Index of the last entered character, skipping trailing placeholders and separators
    private int moveCursorPosition(String text) {
        // With "+7 916 1__ ____" the scan stops on '1' at index 7, so the caller puts the cursor
        // at 8; an empty mask stops on the '7' of "+7".
        int newSelection = text.length() - 1;

        while (newSelection >= 0
                && (text.charAt(newSelection) == PLACEHOLDER
                || text.charAt(newSelection) == ' '
                || text.charAt(newSelection) == ')')) {
            newSelection--;
        }
        return newSelection;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Any tap or drag moves the cursor back to just after the last entered digit, so edits
        // only happen at the end of the number.
        String text = getText().toString();
        moveCursorIfNecessary(text);
    }

    // Keeps digits only, dropping a leading "+7"/"7" country code or "8" trunk prefix
    private static String getDigits(String source) {
        // The pattern is matched against the original text, so the lookbehind still sees the '+'
        // that the first alternative removes; "+7 (916) 123-45-67" gives "9161234567".
        return source.replaceAll("[^0-9]|((?<=\\+|^)7)|^8", "");
    }
}
