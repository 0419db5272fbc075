/*
 * Command kinds whose names parseEscapes puts first in its result list; the shown parser never
 * yields ESC_ERROR, ESC_NORMAL or ESC_CRLF.
 */
package app.printer.codec;

public enum EscapeCode {
    ESC_ERROR,

    ESC_NORMAL,
    ESC_CRLF,

    ESC_P,
    ESC_FP,
    ESC_SP,
    ESC_B,
    ESC_TL,
    ESC_BL,
    ESC_SL,
    ESC_LF,
    ESC_UF,
    ESC_RF,
    ESC_R,
    ESC_DL,
    ESC_FT,

    ESC_BC,
    ESC_UC,
    ESC_IC,
    ESC_RC,
    ESC_RVC,
    ESC_SC,
    ESC_1C,
    ESC_2C,
    ESC_3C,
    ESC_4C,
    ESC_HC,
    ESC_VC,
    ESC_FC,
    ESC_CA,
    ESC_RA,
    ESC_LA,
    ESC_N,
    ESC_TBC,
    ESC_TPC,
    ESC_STC,
    ESC_BB;
}
