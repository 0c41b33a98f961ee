/*
 * Works in two passes. A regex replacement swaps each code for its character, then a scan by code
 * point puts a size span on every character in the two emoji ranges. Null input gives an empty
 * string.
 */
package com.obnotro.lane.rongcloud.ui.controller;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns message text into display text: "[/uXXXX]" codes (as InputPanel and MyTextMessage write
 * them) become the emoji of that code point, and every emoji is drawn at the given text size.
 */
public class EmojiManager {
    private static final Pattern CODE = Pattern.compile("\\[/u([0-9A-Fa-f]{1,6})\\]");

    public static CharSequence parse(String text, float textSize) {
        if (text == null) {
            return "";
        }
        Matcher m = CODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int cp = Integer.parseInt(m.group(1), 16);
            // Hex beyond U+10FFFF, such as [/uFFFFFF], fails isValidCodePoint and stays as typed.
            // quoteReplacement keeps any $ or backslash literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group()));
        }
        m.appendTail(sb);
        SpannableStringBuilder out = new SpannableStringBuilder(sb);
        // Steps by code point, so a surrogate pair such as U+1F600, stored as two chars, gets one
        // span covering both.
        for (int i = 0; i < out.length(); ) {
            int cp = Character.codePointAt(out, i);
            int n = Character.charCount(cp);
            if (isEmoji(cp)) {
                // The size is cast to whole pixels.
                out.setSpan(new AbsoluteSizeSpan((int) textSize), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += n;
        }
        return out;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF);
    }
}
