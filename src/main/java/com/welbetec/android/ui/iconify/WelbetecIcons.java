/*
 * Lists icon glyphs as Iconify Icon constants, each pairing a key with a character in the font
 * named by WelbetecIconFontDescriptor. key() derives the key from the constant name by replacing
 * each underscore with a hyphen, so icon_favorite1 is looked up as "icon-favorite1".
 */
package com.welbetec.android.ui.iconify;

import com.joanzapata.iconify.Icon;

/**
 * Each constant names a glyph in the font given by WelbetecIconFontDescriptor. The character must
 * match a glyph in that font file.
 */
public enum WelbetecIcons implements Icon {

    icon_favorite1('\ue900'),
    icon_favorite0('\ue901'),
    icon_explore1('\ue902'),
    icon_explore0('\ue903'),
    icon_search('\ue906'),
    icon_location('\ue907'),
    icon_warning('\ue908'),
    icon_buzz('\ue909'),
    icon_low('\ue90a'),
    icon_high('\ue90b'),
    icon_remove('\ue90c'),
    icon_more('\ue90d'),
    icon_back('\ue90e'),
    icon_add('\ue90f'),
    icon_battery1('\ue910'),
    icon_battery2('\ue911'),
    icon_battery3('\ue912'),
    icon_battery4('\ue913'),
    icon_battery5('\ue914'),
    icon_menu0('\ue915'),
    icon_menu1('\ue916'),
    icon_raindaily('\ue917'),
    icon_rainrate('\ue918');

    /**
     * The glyph character handed to Iconify through character().
     */
    char character;

    WelbetecIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Constant names hold only underscores as separators, so every key comes out hyphenated.
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
