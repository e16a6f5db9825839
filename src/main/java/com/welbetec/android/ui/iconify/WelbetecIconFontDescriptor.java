package com.welbetec.android.ui.iconify;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class WelbetecIconFontDescriptor implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        // Asset path of the font that holds the WelbetecIcons glyphs.
        return "iconify/bs_icon.ttf";
    }

    @Override
    public Icon[] characters() {
        return WelbetecIcons.values();
    }
}
