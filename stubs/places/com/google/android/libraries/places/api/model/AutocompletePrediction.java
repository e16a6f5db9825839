/* Stand-in for Google Places SDK autocomplete (a Google service; only 6.x is served, which needs a newer AndroidX):
 * predictions come from the server stand-in's /places/autocomplete, at the app's rootWsUrl. One prediction: its full text, split at the first ", " into the primary text (the place) and the
 * secondary text (where it lies). A given style marks where the query occurs in the text. */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String fullText;
    private final String query;

    public AutocompletePrediction(String fullText, String query) {
        this.fullText = fullText;
        this.query = query;
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        int comma = fullText.indexOf(", ");
        return styled(comma < 0 ? fullText : fullText.substring(0, comma), matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        int comma = fullText.indexOf(", ");
        return styled(comma < 0 ? "" : fullText.substring(comma + 2), matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle != null && query != null && !query.isEmpty()) {
            int at = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
            if (at >= 0) {
                spannable.setSpan(CharacterStyle.wrap(matchStyle), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
