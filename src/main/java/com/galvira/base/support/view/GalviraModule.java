/*
 * Describes the galvira.ttf icon font to Iconify, exposing every GalviraIcons constant as its
 * glyph set.
 */
package com.galvira.base.support.view;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class GalviraModule implements IconFontDescriptor {
    @Override
    public String ttfFileName() {
        return "galvira.ttf";
    }

    @Override
    public Icon[] characters() {
        return GalviraIcons.values();
    }
}
