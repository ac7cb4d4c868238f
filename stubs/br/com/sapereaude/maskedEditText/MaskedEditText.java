/*
 * Stand-in for MaskedEditText (br.com.sapereaude.maskedEditText, the masked-edittext library),
 * which is not served here: an EditText that applies its mask as the user types. Each
 * representation character of the mask ('#' unless set otherwise) is a slot that takes one typed
 * character; every other mask character is a literal that is inserted by the field itself. The
 * text shows the filled slots with the literals between and before them, up to the last typed
 * character ("###-###" and the keys 1 2 3 4 give "123-4"). Deleting a literal deletes the typed
 * character before it.
 *
 * In a layout the mask comes from the attribute "mask" (app:mask="###-###", a string or a string
 * resource), and the slot character from "char_representation" (first character; default '#').
 * The app's resources must declare these attributes, for example
 * <declare-styleable name="MaskedEditText"><attr name="mask" format="string"/>
 * <attr name="char_representation" format="string"/></declare-styleable>.
 * A slot takes digits only when the field's inputType is a number or phone type, and letters or
 * digits otherwise.
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class MaskedEditText extends TextInputEditText {

    private static final char DEFAULT_REPRESENTATION = '#';

    private String mask;
    private char charRepresentation = DEFAULT_REPRESENTATION;

    /** True while the field rewrites its own text, so that rewrite is not treated as typing. */
    private boolean selfChange;
    private String textBefore = "";
    private int editStart;
    private int editRemoved;
    private int editAdded;

    public MaskedEditText(Context context) {
        super(context);
        init(null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            String representation = readStringAttribute(attrs, "char_representation");
            if (representation != null && !representation.isEmpty()) {
                charRepresentation = representation.charAt(0);
            }
            mask = readStringAttribute(attrs, "mask");
        }
        addTextChangedListener(new MaskWatcher());
        reformat(rawFromFreeText(currentText()));
    }

    /** The mask, or null when the field has none (then it is a plain EditText). */
    public String getMask() {
        return mask;
    }

    /** Sets the mask and re-applies it to the characters already typed. */
    public void setMask(String newMask) {
        String raw = rawOf(currentText());
        mask = newMask;
        reformat(raw);
    }

    // ---- masking ----

    private final class MaskWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (selfChange) return;
            textBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (selfChange) return;
            editStart = start;
            editRemoved = before;
            editAdded = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (selfChange || !hasMask()) return;
            applyEdit(s);
        }
    }

    /** Turns the edit just made into an edit of the typed characters and shows them masked. */
    private void applyEdit(Editable s) {
        String now = s.toString();
        String raw;
        int rawCursor;
        if (isMasked(textBefore)) {
            String oldRaw = rawOf(textBefore);
            int start = Math.min(editStart, textBefore.length());
            int end = Math.min(start + editRemoved, textBefore.length());
            int rawStart = slotsIn(0, start);
            int rawRemoved = slotsIn(start, end);
            if (rawRemoved == 0 && editRemoved > 0 && editAdded == 0 && rawStart > 0) {
                // Only literals were deleted (a backspace over "-"): the typed character before
                // them goes instead.
                rawStart--;
                rawRemoved = 1;
            }
            int addedStart = Math.min(editStart, now.length());
            int addedEnd = Math.min(editStart + editAdded, now.length());
            String inserted = accepted(now.substring(addedStart, addedEnd));
            StringBuilder b = new StringBuilder(oldRaw.substring(0, Math.min(rawStart, oldRaw.length())));
            b.append(inserted);
            int rest = Math.min(rawStart + rawRemoved, oldRaw.length());
            b.append(oldRaw.substring(rest));
            raw = b.toString();
            rawCursor = rawStart + inserted.length();
        } else {
            raw = rawFromFreeText(now);
            rawCursor = raw.length();
        }
        int slots = slotCount();
        if (raw.length() > slots) raw = raw.substring(0, slots);
        rawCursor = Math.min(rawCursor, raw.length());

        String formatted = format(raw);
        if (!formatted.equals(now)) {
            replaceAll(s, formatted);
        }
        setSelection(Math.min(positionAfterRaw(rawCursor), length()));
    }

    /** Shows [raw] through the mask without counting it as typing; nothing without a mask. */
    private void reformat(String raw) {
        if (!hasMask()) return;
        if (raw.length() > slotCount()) raw = raw.substring(0, slotCount());
        String formatted = format(raw);
        if (formatted.equals(currentText())) return;
        Editable e = getText();
        if (e == null) return;
        replaceAll(e, formatted);
        setSelection(Math.min(positionAfterRaw(raw.length()), length()));
    }

    /**
     * Replaces the whole text with [formatted], without counting it as typing. The text's input
     * filters are lifted meanwhile: a number inputType filters through a digits-only key listener,
     * which would drop the mask's literals.
     */
    private void replaceAll(Editable e, String formatted) {
        InputFilter[] filters = e.getFilters();
        selfChange = true;
        try {
            e.setFilters(new InputFilter[0]);
            e.replace(0, e.length(), formatted);
        } finally {
            e.setFilters(filters);
            selfChange = false;
        }
    }

    /** The typed characters put into the mask's slots, with the literals before each one. */
    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int r = 0;
        for (int i = 0; i < mask.length() && r < raw.length(); i++) {
            char m = mask.charAt(i);
            if (m == charRepresentation) {
                out.append(raw.charAt(r++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }

    /** Whether [text] is what format() makes of some typed characters: literals in place. */
    private boolean isMasked(String text) {
        if (!hasMask()) return false;
        if (text.length() > mask.length()) return false;
        for (int i = 0; i < text.length(); i++) {
            char m = mask.charAt(i);
            char c = text.charAt(i);
            if (m == charRepresentation) {
                if (!accepts(c)) return false;
            } else if (c != m) {
                return false;
            }
        }
        return true;
    }

    /** The typed characters of a text: its slot characters when it is masked, else the accepted ones. */
    private String rawOf(String text) {
        if (!isMasked(text)) return rawFromFreeText(text);
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (mask.charAt(i) == charRepresentation) raw.append(text.charAt(i));
        }
        return raw.toString();
    }

    private String rawFromFreeText(String text) {
        return accepted(text);
    }

    private String accepted(String text) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (accepts(c)) b.append(c);
        }
        return b.toString();
    }

    private boolean accepts(char c) {
        int cls = getInputType() & InputType.TYPE_MASK_CLASS;
        if (cls == InputType.TYPE_CLASS_NUMBER || cls == InputType.TYPE_CLASS_PHONE) {
            return c >= '0' && c <= '9';
        }
        return Character.isLetterOrDigit(c);
    }

    /** How many slots the mask has in [from, to). */
    private int slotsIn(int from, int to) {
        int n = 0;
        for (int i = Math.max(0, from); i < Math.min(to, mask.length()); i++) {
            if (mask.charAt(i) == charRepresentation) n++;
        }
        return n;
    }

    private int slotCount() {
        return slotsIn(0, mask.length());
    }

    /** The text position just after the [k]th typed character (0 before any). */
    private int positionAfterRaw(int k) {
        if (k <= 0) return 0;
        int seen = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == charRepresentation && ++seen == k) return i + 1;
        }
        return mask.length();
    }

    private boolean hasMask() {
        return mask != null && !mask.isEmpty();
    }

    private String currentText() {
        CharSequence t = getText();
        return t == null ? "" : t.toString();
    }

    /**
     * The value of the layout attribute named [name] (app:name), as a string; a string resource
     * reference is resolved. Null when the layout does not set it.
     */
    private String readStringAttribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) continue;
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                return getContext().getString(resId);
            }
            return attrs.getAttributeValue(i);
        }
        return null;
    }
}
