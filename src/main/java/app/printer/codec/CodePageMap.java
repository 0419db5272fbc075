package app.printer.codec;

import java.util.HashMap;

/**
 * Raw HashMap from Unicode char to the single byte sent to the printer; each key maps to exactly
 * one byte, and a repeated key would silently replace the earlier value.
 */
final class CodePageMap extends HashMap {

    CodePageMap() {
    	// No-break space has no slot of its own here, so it is sent as a plain space byte instead.
    	put('\u00a0', ' '); /* NO-BREAK SPACE -> SPACE */
    	
    	// Values 0x80 to 0x9F are the accented letters of the upper half; keys below 0x80 are not
    	// listed because they are expected to pass through unchanged.
    	put('\u00c7', (char)0x80); // LATIN CAPITAL LETTER C WITH CEDILLA //Ç 
        put('\u00fc', (char)0x81); // LATIN SMALL LETTER U WITH DIAERESIS //ü 
        put('\u00e9', (char)0x82); // LATIN SMALL LETTER E WITH ACUTE //é 
        put('\u00e2', (char)0x83); // LATIN SMALL LETTER A WITH CIRCUMFLEX //â 
        put('\u00e4', (char)0x84); // LATIN SMALL LETTER A WITH DIAERESIS //ä 
        put('\u00e0', (char)0x85); // LATIN SMALL LETTER A WITH GRAVE //à 
        put('\u00e5', (char)0x86); // LATIN SMALL LETTER A WITH RING ABOVE //å 
        put('\u00e7', (char)0x87); // LATIN SMALL LETTER C WITH CEDILLA //ç 
        put('\u00ea', (char)0x88); // LATIN SMALL LETTER E WITH CIRCUMFLEX //ê 
        put('\u00eb', (char)0x89); // LATIN SMALL LETTER E WITH DIAERESIS //ë 
        put('\u00e8', (char)0x8A); // LATIN SMALL LETTER E WITH GRAVE //è 
        put('\u00ef', (char)0x8B); // LATIN SMALL LETTER I WITH DIAERESIS //ï 
        put('\u00ee', (char)0x8C); // LATIN SMALL LETTER I WITH CIRCUMFLEX //î 
        put('\u00ec', (char)0x8D); // LATIN SMALL LETTER I WITH GRAVE //ì 
        put('\u00c4', (char)0x8E); // LATIN CAPITAL LETTER A WITH DIAERESIS //Ä 
        put('\u00c5', (char)0x8F); // LATIN CAPITAL LETTER A WITH RING ABOVE //Å 
        put('\u00c9', (char)0x90); // LATIN CAPITAL LETTER E WITH ACUTE //É 
        put('\u00e6', (char)0x91); // LATIN SMALL LIGATURE AE //æ 
        put('\u00c6', (char)0x92); // LATIN CAPITAL LIGATURE AE //Æ 
        put('\u00f4', (char)0x93); // LATIN SMALL LETTER O WITH CIRCUMFLEX //ô 
        put('\u00f6', (char)0x94); // LATIN SMALL LETTER O WITH DIAERESIS //ö 
        put('\u00f2', (char)0x95); // LATIN SMALL LETTER O WITH GRAVE //ò 
        put('\u00fb', (char)0x96); // LATIN SMALL LETTER U WITH CIRCUMFLEX //û 
        put('\u00f9', (char)0x97); // LATIN SMALL LETTER U WITH GRAVE //ù 
        put('\u00ff', (char)0x98); // LATIN SMALL LETTER Y WITH DIAERESIS //ÿ 
        put('\u00d6', (char)0x99); // LATIN CAPITAL LETTER O WITH DIAERESIS //Ö 
        put('\u00dc', (char)0x9A); // LATIN CAPITAL LETTER U WITH DIAERESIS //Ü 
        put('\u00f8', (char)0x9B); // LATIN SMALL LETTER O WITH SLASH //ø 
        put('\u00a3', (char)0x9C); // POUND SIGN //£ 
        put('\u00d8', (char)0x9D); // LATIN CAPITAL LETTER O WITH SLASH //Ø 
        put('\u00d7', (char)0x9E); // MULTIPLICATION SIGN //× 
        put('\u0192', (char)0x9F); // LATIN SMALL LETTER F WITH HOOK //ƒ 

        // The byte values are not contiguous: 0xB0 to 0xB2 and several later slots hold shading or
        // graphics glyphs that have no entry here.
        put('\u00e1', (char)0xA0); // LATIN SMALL LETTER A WITH ACUTE //á 
        put('\u00ed', (char)0xA1); // LATIN SMALL LETTER I WITH ACUTE //í 
        put('\u00f3', (char)0xA2); // LATIN SMALL LETTER O WITH ACUTE //ó 
        put('\u00fa', (char)0xA3); // LATIN SMALL LETTER U WITH ACUTE //ú 
        put('\u00f1', (char)0xA4); // LATIN SMALL LETTER N WITH TILDE //ñ 
        put('\u00d1', (char)0xA5); // LATIN CAPITAL LETTER N WITH TILDE //Ñ 
        put('\u00aa', (char)0xA6); // FEMININE ORDINAL INDICATOR //ª 
        put('\u00ba', (char)0xA7); // MASCULINE ORDINAL INDICATOR //º 
        put('\u00bf', (char)0xA8); // INVERTED QUESTION MARK //¿ 
        put('\u00ae', (char)0xA9); // REGISTERED SIGN //® 
        put('\u00ac', (char)0xAA); // NOT SIGN //¬ 
        put('\u00bd', (char)0xAB); // VULGAR FRACTION ONE HALF //½ 
        put('\u00bc', (char)0xAC); // VULGAR FRACTION ONE QUARTER //¼ 
        put('\u00a1', (char)0xAD); // INVERTED EXCLAMATION MARK //¡ 
        put('\u00ab', (char)0xAE); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK //« 
        put('\u00bb', (char)0xAF); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK //» 

        // Upper-case accented letters are scattered through the box-drawing range, so sorting
        // these entries by key would hide which byte slots are already used.
        put('\u00c1', (char)0xB5); // LATIN CAPITAL LETTER A WITH ACUTE //Á 
        put('\u00c2', (char)0xB6); // LATIN CAPITAL LETTER A WITH CIRCUMFLEX //Â 
        put('\u00c0', (char)0xB7); // LATIN CAPITAL LETTER A WITH GRAVE //À 
        put('\u00a9', (char)0xB8); // COPYRIGHT SIGN //© 
        put('\u00a2', (char)0xBD); // CENT SIGN //¢ 
        put('\u00a5', (char)0xBE); // YEN SIGN //¥ 

        put('\u00e3', (char)0xC6); // LATIN SMALL LETTER A WITH TILDE //ã 
        put('\u00c3', (char)0xC7); // LATIN CAPITAL LETTER A WITH TILDE //Ã 

        put('\u00a4', (char)0xCF); // CURRENCY SIGN //¤ 

        put('\u00f0', (char)0xD0); // LATIN SMALL LETTER ETH //ð 
        put('\u00d0', (char)0xD1); // LATIN CAPITAL LETTER ETH //Ð 
        put('\u00ca', (char)0xD2); // LATIN CAPITAL LETTER E WITH CIRCUMFLEX //Ê 
        put('\u00cb', (char)0xD3); // LATIN CAPITAL LETTER E WITH DIAERESIS //Ë 
        put('\u00c8', (char)0xD4); // LATIN CAPITAL LETTER E WITH GRAVE //È 
        // The euro sign occupies 0xD5, so no other key may be given that byte.
        put('\u20ac', (char)0xD5); // EURO SIGN //€ 
        put('\u00cd', (char)0xD6); // LATIN CAPITAL LETTER I WITH ACUTE //Í 
        put('\u00ce', (char)0xD7); // LATIN CAPITAL LETTER I WITH CIRCUMFLEX //Î 
        put('\u00cf', (char)0xD8); // LATIN CAPITAL LETTER I WITH DIAERESIS //Ï 

        put('\u00a6', (char)0xDD); // BROKEN BAR //¦ 
        put('\u00cc', (char)0xDE); // LATIN CAPITAL LETTER I WITH GRAVE //Ì 

        put('\u00d3', (char)0xE0); // LATIN CAPITAL LETTER O WITH ACUTE //Ó 
        put('\u00df', (char)0xE1); // LATIN SMALL LETTER SHARP S //ß 
        put('\u00d4', (char)0xE2); // LATIN CAPITAL LETTER O WITH CIRCUMFLEX //Ô 
        put('\u00d2', (char)0xE3); // LATIN CAPITAL LETTER O WITH GRAVE //Ò 
        put('\u00f5', (char)0xE4); // LATIN SMALL LETTER O WITH TILDE //õ 
        put('\u00d5', (char)0xE5); // LATIN CAPITAL LETTER O WITH TILDE //Õ 
        put('\u00b5', (char)0xE6); // MICRO SIGN //µ 
        put('\u00de', (char)0xE8); // LATIN CAPITAL LETTER THORN //Þ 
        put('\u00fe', (char)0xE7); // LATIN SMALL LETTER THORN //þ 
        put('\u00da', (char)0xE9); // LATIN CAPITAL LETTER U WITH ACUTE //Ú 
        put('\u00db', (char)0xEA); // LATIN CAPITAL LETTER U WITH CIRCUMFLEX //Û 
        put('\u00d9', (char)0xEB); // LATIN CAPITAL LETTER U WITH GRAVE //Ù 
        put('\u00fd', (char)0xEC); // LATIN SMALL LETTER Y WITH ACUTE //ý 
        put('\u00dd', (char)0xED); // LATIN CAPITAL LETTER Y WITH ACUTE //Ý 

        // Macron is printed with the overline glyph at 0xEE.
        put('\u00af', (char)0xEE); // MACRON -> HIGH LINE //- 
        put('\u00b4', (char)0xEF); // ACUTE ACCENT //´ 
        put('\u00b1', (char)0xF1); // PLUS-MINUS SIGN //± 

        put('\u00be', (char)0xF3); // VULGAR FRACTION THREE QUARTERS //¾ 
        put('\u00b6', (char)0xF4); // PILCROW SIGN //¶ 
        put('\u00a7', (char)0xF5); // SECTION SIGN //§ 
        put('\u00f7', (char)0xF6); // DIVISION SIGN //÷ 
        put('\u00b8', (char)0xF7); // CEDILLA //¸ 
        put('\u00b0', (char)0xF8); // DEGREE SIGN //° 
        put('\u00a8', (char)0xF9); // DIAERESIS //¨ 
        put('\u00b7', (char)0xFA); // MIDDLE DOT //· 
        put('\u00b9', (char)0xFB); // SUPERSCRIPT ONE //¹ 
        put('\u00b2', (char)0xFD); // SUPERSCRIPT TWO //² 
        put('\u00b3', (char)0xFC); // SUPERSCRIPT THREE //³ 

        // Box-drawing keys are grouped last, but their byte values fall between the letters above;
        // check for clashes before adding any value from 0xB3 to 0xDA.
        put('\u2502', (char)0xB3); // BOX DRAWINGS LIGHT VERTICAL //│ 
        put('\u2524', (char)0xB4); // BOX DRAWINGS LIGHT VERTICAL AND LEFT //┤ 
        put('\u2510', (char)0xBF); // BOX DRAWINGS LIGHT DOWN AND LEFT //┐ 
        put('\u2514', (char)0xC0); // BOX DRAWINGS LIGHT UP AND RIGHT //└ 
        put('\u2534', (char)0xC1); // BOX DRAWINGS LIGHT UP AND HORIZONTAL //┴ 
        put('\u252c', (char)0xC2); // BOX DRAWINGS LIGHT DOWN AND HORIZONTAL //┬ 
        put('\u251c', (char)0xC3); // BOX DRAWINGS LIGHT VERTICAL AND RIGHT //├ 
        put('\u2500', (char)0xC4); // BOX DRAWINGS LIGHT HORIZONTAL //─ 
        put('\u253c', (char)0xC5); // BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL //┼ 
        put('\u2518', (char)0xD9); // BOX DRAWINGS LIGHT UP AND LEFT //┘ 
        put('\u250c', (char)0xDA); // BOX DRAWINGS LIGHT DOWN AND RIGHT //┌ 
        put('\u2551', (char)0xBA); // BOX DRAWINGS DOUBLE VERTICAL //║ 
        put('\u2563', (char)0xB9); // BOX DRAWINGS DOUBLE VERTICAL AND LEFT //╣ 
        put('\u2557', (char)0xBB); // BOX DRAWINGS DOUBLE DOWN AND LEFT //╗ 
        put('\u255a', (char)0xC8); // BOX DRAWINGS DOUBLE UP AND RIGHT //╚ 
        put('\u2569', (char)0xCA); // BOX DRAWINGS DOUBLE UP AND HORIZONTAL //╩ 
        put('\u2566', (char)0xCB); // BOX DRAWINGS DOUBLE DOWN AND HORIZONTAL //╦ 
        put('\u2560', (char)0xCC); // BOX DRAWINGS DOUBLE VERTICAL AND RIGHT //╠ 
        put('\u2550', (char)0xCD); // BOX DRAWINGS DOUBLE HORIZONTAL //═ 
        put('\u256c', (char)0xCE); // BOX DRAWINGS DOUBLE VERTICAL AND HORIZONTAL //╬ 
        put('\u255d', (char)0xBC); // BOX DRAWINGS DOUBLE UP AND LEFT //╝ 
        put('\u2554', (char)0xC9); // BOX DRAWINGS DOUBLE DOWN AND RIGHT //╔ 
    }
}
