/*
 * Enumerates six color kinds: vibrant and muted, each in plain, light and dark forms.
 */
package com.miderex.welmelix.library.enums;

public enum PaletteColorType {
    VIBRANT,
    LIGHT_VIBRANT,
    DARK_VIBRANT,
    MUTED,
    LIGHT_MUTED,
    DARK_MUTED;
}
