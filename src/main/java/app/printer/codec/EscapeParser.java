/*
 * Recognizes printer escape sequences that start with ESC and '|' and reports each match as a list
 * of strings, and offers hooks that turn line ends, text and barcodes into byte arrays.
 * parseEscapes treats the characters after ESC| as an optional prefix, then a numeral, a lowercase
 * id of up to two letters and an uppercase command letter, read by a forward-only status machine.
 * A known combination gives the code name, the escape text, the prefix and the numeral. For R and
 * Ld it also reads a length-counted data block and hands it to parseFormatCommand or
 * parseParameters, which append six fields or empty the whole list. The encoder is built once from
 * the constructor's encoding and reused by encode.
 */
package app.printer.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract only in its declaration: every method here has a body, so a subclass overrides just
 * what it needs.
 */
public abstract class EscapeParser {

    /**
     * Set by the constructor; encode delegates every call to it, so output uses the encoding
     * chosen at construction.
     */
    protected StringEncoder encoder = null;

    /**
     * Protected, so only subclasses create parsers, each fixing its text encoding here.
     */
    protected EscapeParser(String encoding) {
        encoder = new StringEncoder(encoding);
    }

    /**
     * Appends one new two-byte array, carriage return then line feed, to the end of result and
     * returns that same list, so calls can be chained.
     */
    public List appendCrlf(List result) {
        byte[] crlf = new byte[]{0x0D, 0x0A};
        result.add(crlf);
        return result;
    }

    /**
     * This version ignores every barcode argument and returns result unchanged; any barcode bytes
     * have to come from an override.
     */
    public List addBarcode(List result,
                             BarcodeType type,
                             int wbar,
                             int hbar,
                             BarAlignment align,
                             TextPosition position,
                             String str) {
        return result;
    }

    /**
     * Likewise returns result untouched; text bytes are added only by an override.
     */
    public List addText(List result,
                          String str) {
        return result;
    }

    /**
     * Splits R data laid out as s<S>h<H>w<W>a<A>t<T>d<D>e, markers in exactly that order. Each
     * marker raises nStatus by one and the characters after it go to that field; a marker out of
     * order, or any character before the first 's', ends the scan. On success six strings are
     * appended after what orgList already holds; on any failure the whole list is cleared,
     * including the code parseEscapes added first.
     */
    protected void parseFormatCommand(String sData, List orgList) {
        StringBuilder sS = new StringBuilder();
        StringBuilder sH = new StringBuilder();
        StringBuilder sW = new StringBuilder();
        StringBuilder sA = new StringBuilder();
        StringBuilder sT = new StringBuilder();
        StringBuilder sD = new StringBuilder();

        int lenD = sData.length();
        // Empty data clears the list, so the caller's ESC_R entry is dropped too.
        if (lenD == 0) {
            orgList.clear();
            return;
        }
        // Status 0 expects 's', 1 to 5 collect S, H, W, A and T, and 6 means 'd' was seen.
        int  nStatus = 0;
        for (int i = 0; i < lenD; i++) {
            char cTarget = sData.charAt(i);
            if (cTarget == 's') {
                // A repeated or early marker stops the loop, leaving later fields empty so the
                // checks below fail.
                if (nStatus != 0) {
                    break;
                } else {
                    nStatus = 1;
                }
            } else if (cTarget == 'h') {
                if (nStatus != 1) {
                    break;
                } else {
                    nStatus = 2;
                }
            } else if (cTarget == 'w') {
                if (nStatus != 2) {
                    break;
                } else {
                    nStatus = 3;
                }
            } else if (cTarget == 'a') {
                if (nStatus != 3) {
                    break;
                } else {
                    nStatus = 4;
                }
            } else if (cTarget == 't') {
                if (nStatus != 4) {
                    break;
                } else {
                    nStatus = 5;
                }
            } else if (cTarget == 'd') {
                if (nStatus != 5) {
                    break;
                } else {
                    nStatus = 6;

                    // The data runs from here up to a trailing 'e'
                    if (sData.charAt(lenD-1) == 'e') {
                        sD.append(sData.substring(i + 1 , lenD - 1));
                    }
                }
            } else {
                if (nStatus == 1) {
                    sS.append(cTarget);
                } else if (nStatus == 2) {
                    sH.append(cTarget);
                } else if (nStatus == 3) {
                    sW.append(cTarget);
                } else if (nStatus == 4) {
                    sA.append(cTarget);
                } else if (nStatus == 5) {
                    sT.append(cTarget);
                } else {
                    // Reached at status 0, meaning the data does not start with 's', or at status
                    // 6, where the first character after 'd' stops the loop because D was already
                    // cut out above.
                    break;
                }
            }
        }
        // Check all detected value
        if (sS.length() <= 0 || sH.length() <= 0 ||
            sW.length() <= 0 || sD.length() <= 0) {
            // S, H, W and D must be non-empty; A and T are then matched as exact text, so an empty
            // A or T fails there.
            orgList.clear();
        } else if (!sA.toString().equals("-1") &&
                   !sA.toString().equals("-2") &&
                   !sA.toString().equals("-3")) {
            // A must read exactly -1, -2 or -3; forms such as 2 or -02 do not match.
            orgList.clear();
        } else if (!sT.toString().equals("-11") &&
                   !sT.toString().equals("-12") &&
                   !sT.toString().equals("-13")) {
            // T must read exactly -11, -12 or -13.
            orgList.clear();
        } else {
            // The six fields follow the four entries from parseEscapes, ten in all;
            // s100h50w2a-2t-12d12345e gives 100, 50, 2, -2, -12 and 12345.
            orgList.add(sS.toString());
            orgList.add(sH.toString());
            orgList.add(sW.toString());
            orgList.add(sA.toString());
            orgList.add(sT.toString());
            orgList.add(sD.toString());
        }
    }

    /**
     * Converts text with the encoder built in the constructor.
     */
    protected byte[] encode(String data) {
        return encoder.encode(data);
    }

    // escape state is
    // 1 : prefix characters '|', '!' or '*'
    // 2 : numeral argument
    // 3 : lowercase id (up to 2 letters)
    // 4 : uppercase command letter
    // 5 : data of the given length follows
    // On a match the list holds the code, the whole escape text, the prefix and the numeral.
    public List parseEscapes(String escape) {
        // Each early return below hands back this list while it is still empty, which is the
        // no-match result.
        List orgList = new ArrayList();
        int  lenEs = escape.length();

        // Escape pattern is <ESC> <|> <P1> <P2> <ID> <Command>
        // <ESC> is "0x1b"
        // <P1> is "|", "!" or "*" or "" (nothing)
        // <P2> is numeral
        // <ID> is lowercase alphabet in "a-z"
        // <Command> is uppercase alphabet in "A-Z"
        if (lenEs < 2) {
            // Fewer than two characters cannot hold ESC and '|'.
            return orgList;
        }
        // Only these two characters are tested here; scanning starts at index 2.
        if (escape.charAt(0) != 0x1b || escape.charAt(1) != '|') {
            return orgList;
        }
        // sFull gathers uppercase command letters, sP1 prefix characters, sP2 digits and sID the
        // lowercase id.
        StringBuilder sFull = new StringBuilder();
        StringBuilder sP1   = new StringBuilder();
        StringBuilder sP2   = new StringBuilder();
        StringBuilder sID   = new StringBuilder();
        
        // Status only moves forward, so the parts must come in the order prefix, numeral, id,
        // command; each may be absent unless the command below demands it.
        int nStatus = 1;
        for (int Index = 2 ; Index < lenEs ; Index++) {
            char cTarget = escape.charAt(Index);
            // Status 5 means a length-counted data block follows; before that each pass handles
            // one escape character.
            if (nStatus <= 4) {
                if (cTarget == '|' || cTarget == '!' || cTarget == '*') {
                    // A prefix character after digits or an id ends with no match.
                    if (nStatus > 1) {
                        return orgList;
                    }
                    sP1.append(cTarget);
                    // A single leading '|' may still be followed by another prefix character
                    if (cTarget != '|' || sP1.length() > 1) {
                        // A lone '|' keeps status 1, while '!', '*' or a second prefix character
                        // closes the prefix; a third, as in ||!!, fails the check above.
                        nStatus = 2;
                    }
                } else if ('0' <= cTarget && cTarget <= '9') {
                    // Digits are allowed only before the id, either right after ESC| or after the
                    // prefix, as in ESC|!5.
                    if (nStatus > 2) {
                        return orgList;
                    }
                    sP2.append(cTarget);
                    nStatus = 2;
                } else if ('a' <= cTarget && cTarget <= 'z') {
                    // Length of alphabet is max of 2
                    if (nStatus > 3) {
                        return orgList;
                    }
                    sID.append(cTarget);
                    nStatus = 3;
                    if (sID.length() > 2) {
                        return orgList;
                    }
                } else if ('A' <= cTarget && cTarget <= 'Z') {
                    // Each uppercase letter is appended, so once an unknown letter continues the
                    // loop, sFull holds two or more letters and none of the single-letter cases
                    // below can match.
                    sFull.append(cTarget);
                    nStatus = 4;
                    // Here is the entrance of available escape command.
                    if (sFull.toString().equals("A")) {
                        // Ac, Ar and Al take neither prefix nor numeral; any other id under A
                        // falls through and returns an empty list.
                        if (sID.toString().equals("c")) {
                            if (sP2.length() == 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_CA.toString());
                            }
                        } else if (sID.toString().equals("r")) {
                            if (sP2.length() == 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_RA.toString());
                            }
                        } else if (sID.toString().equals("l")) {
                            if (sP2.length() == 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_LA.toString());
                            }
                        }
                    } else if (sFull.toString().equals("B")) {
                        // Plain B needs a numeral and no prefix: ESC|3B gives ESC_B with numeral
                        // 3.
                        if (sID.toString().length() == 0) {
                            if (sP2.length() > 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_B.toString());
                            }
                        } else {
                            // bB takes any numeral but only the prefix | or |!, as in ESC||!bB,
                            // where the first '|' keeps status 1 and '!' closes the prefix.
                            if (sID.toString().equals("b")) {
                                // <P1> is "|" or "|!"
                                if (sP1.toString().equals("|") || sP1.toString().equals("|!")) {
                                    orgList.add(EscapeCode.ESC_BB.toString());
                                }
                            }
                        }
                    } else if (sFull.toString().equals("C")) {
                        // With no id, only numerals 1 to 4 without a prefix match; ESC|2C gives
                        // ESC_2C, the escape text, an empty prefix and 2.
                        if (sID.toString().length() == 0) {
                            if (sP2.toString().equals("1")) {
                                if (sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_1C.toString());
                                }
                            } else if (sP2.toString().equals("2")) {
                                if (sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_2C.toString());
                                }
                            } else if (sP2.toString().equals("3")) {
                                if (sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_3C.toString());
                                }
                            } else if (sP2.toString().equals("4")) {
                                if (sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_4C.toString());
                                }
                            }
                        } else {
                            if (sID.toString().equals("b")) {
                                // <P1> is none or "!", P2 is none
                                if (sP2.length() == 0 && (sP1.length() == 0 || sP1.toString().equals("!"))) {
                                    orgList.add(EscapeCode.ESC_BC.toString());
                                }
                            } else if (sID.toString().equals("u")) {
                                // <P1> is none or "!"
                                if (sP1.length() == 0 || sP1.toString().equals("!")) {
                                    orgList.add(EscapeCode.ESC_UC.toString());
                                }
                            } else if (sID.toString().equals("i")) {
                                // <P1> is none or "!", P2 is none
                                if (sP2.length() == 0 && (sP1.length() == 0 || sP1.toString().equals("!"))) {
                                    orgList.add(EscapeCode.ESC_IC.toString());
                                }
                            } else if (sID.toString().equals("r")) {
                                // <P1> is none
                                if (sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_RC.toString());
                                }
                            } else if (sID.toString().equals("rv")) {
                                // <P1> is none or "!", P2 is none
                                if (sP2.length() == 0 && (sP1.length() == 0 || sP1.toString().equals("!"))) {
                                    orgList.add(EscapeCode.ESC_RVC.toString());
                                }
                            } else if (sID.toString().equals("s")) {
                                // <P1> is none
                                if (sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_SC.toString());
                                }
                            } else if (sID.toString().equals("h")) {
                                // <P1> is none, P2 is required
                                if (sP2.length() > 0 && sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_HC.toString());
                                }
                            } else if (sID.toString().equals("v")) {
                                // <P1> is none, P2 is required
                                if (sP2.length() > 0 && sP1.length() == 0) {
                                    orgList.add(EscapeCode.ESC_VC.toString());
                                }
                            } else if (sID.toString().equals("f")) {
                                // <P1> is none, P2 is none or three values up to 255
                                if (sP1.length() == 0) {
                                    // fC takes no numeral or exactly nine digits, read as three
                                    // 3-digit groups: 255000128 splits into 255, 000 and 128, all
                                    // within 255, so it matches, while 256000000 or an eight-digit
                                    // numeral gives no match.
                                    if (sP2.length() == 0) {
                                        orgList.add(EscapeCode.ESC_FC.toString());
                                    } else if (sP2.length() == 9) {
                                        String sP2D1 = sP2.substring(0, 3);
                                        String sP2D2 = sP2.substring(3, 6);
                                        String sP2D3 = sP2.substring(6, 9);
                                        if (Integer.valueOf(sP2D1).intValue() <= 255 &&
                                            Integer.valueOf(sP2D2).intValue() <= 255 &&
                                            Integer.valueOf(sP2D3).intValue() <= 255) {
                                            orgList.add(EscapeCode.ESC_FC.toString());
                                        }
                                    }
                                }
                            } else if (sID.toString().equals("tb")) {
                                // <P1> is none or "!", P2 is none
                                if (sP2.length() == 0 && (sP1.length() == 0 || sP1.toString().equals("!"))) {
                                    orgList.add(EscapeCode.ESC_TBC.toString());
                                }
                            } else if (sID.toString().equals("tp")) {
                                // <P1> is none or "!", P2 is none
                                if (sP2.length() == 0 && (sP1.length() == 0 || sP1.toString().equals("!"))) {
                                    orgList.add(EscapeCode.ESC_TPC.toString());
                                }
                            } else if (sID.toString().equals("st")) {
                                // <P1> is none or "!"
                                if (sP1.length() == 0 || sP1.toString().equals("!")) {
                                    orgList.add(EscapeCode.ESC_STC.toString());
                                }
                            }
                        }
                    } else if (sFull.toString().equals("F")) {
                        // Fl, Fu and Fr accept any numeral but no prefix.
                        if (sID.toString().equals("l")) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_LF.toString());
                            }
                        } else if (sID.toString().equals("u")) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_UF.toString());
                            }
                        } else if (sID.toString().equals("r")) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_RF.toString());
                            }
                        }
                    } else if (sFull.toString().equals("L")) {
                        if (sID.toString().equals("d")) {
                            // "*" and a length are required, the data follows
                            if (sP2.length() <= 0 || !sP1.toString().equals("*")) {
                                return orgList;
                            }
                            // The result is deferred: the next pass starts at the first character
                            // after L and reads the data.
                            nStatus = 5;
                            continue;
                        } else if (sID.toString().equals("t")) {
                            if (sP2.length() == 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_TL.toString());
                            }
                        } else if (sID.toString().equals("b")) {
                            if (sP2.length() == 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_BL.toString());
                            }
                        } else if (sID.toString().equals("s")) {
                            if (sP2.length() == 0 && sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_SL.toString());
                            }
                        }
                    } else if (sFull.toString().equals("N")) {
                        // N stands alone; any prefix, numeral or id means no match.
                        if (sID.length() == 0 && sP2.length() == 0 && sP1.length() == 0) {
                            orgList.add(EscapeCode.ESC_N.toString());
                        }
                    } else if (sFull.toString().equals("P")) {
                        // P, fP and sP accept any numeral but no prefix.
                        if (sID.toString().length() == 0) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_P.toString());
                            }
                        } else if (sID.toString().equals("f")) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_FP.toString());
                            }
                        } else if (sID.toString().equals("s")) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_SP.toString());
                            }
                        }
                    } else if (sFull.toString().equals("R")) {
                        // A length is required, <P1> is none or "*", the data follows
                        if (sID.length() == 0 && sP2.length() > 0) {
                            if (sP1.toString().length() == 0) {
                                nStatus = 5;
                                continue;
                            } else if (sP1.toString().equals("*")) {
                                nStatus = 5;
                                continue;
                            }
                        }
                        // Every other form of R, such as one with an id or a '|' or '!' prefix,
                        // returns empty here.
                        return orgList;
                    } else if (sFull.toString().equals("T")) {
                        // Tf needs a numeral and no prefix.
                        if (sID.toString().equals("f") && sP2.length() > 0) {
                            if (sP1.length() == 0) {
                                orgList.add(EscapeCode.ESC_FT.toString());
                            }
                        }
                    } else {
                        // Unknown command letter, keep scanning
                        continue;
                    }
                    // Entries are appended only after a code was added: the escape text up to and
                    // including this letter, the prefix and the numeral, four entries in all. The
                    // text is cut at Index + 1, so its length is the number of characters the
                    // escape spans.
                    if (orgList.size() > 0) {
                        orgList.add(escape.substring(0, Index + 1));
                        orgList.add(sP1.toString());
                        orgList.add(sP2.toString());
                    }
                    return orgList;
                } else {
                    // Any other character, such as a space or '-', ends with no match.
                    return orgList;
                }
            } else {
                // The data is handled once "nStatus == 5"
                if (sFull.toString().equals("R")) {
                    // The numeral is the data length in characters, and Index is the first data
                    // character because the command letter's pass ended with continue. A numeral
                    // too large for int makes Integer.valueOf throw NumberFormatException.
                    int nData = Integer.valueOf(sP2.toString()).intValue();
                    // The data must lie wholly inside escape: for ESC|3Rxyz, Index is 4 and 4 + 3
                    // = 7 equals the length, so xyz is taken; with only xy present nothing is
                    // added and the list stays empty.
                    if (escape.length() >= Index + nData) {
                        String s = escape.substring(Index, Index + nData);
                        orgList.add(EscapeCode.ESC_R.toString());
                        // The whole escape including its data is added also
                        orgList.add(escape.substring(0, Index + nData));
                        orgList.add(sP1.toString());
                        orgList.add(sP2.toString());
                        // parseFormatCommand appends six fields, or clears these four entries as
                        // well.
                        parseFormatCommand(s, orgList);
                    }
                } else if (sFull.toString().equals("L")) {
                    // Same length rule as R: ESC|*16dLp3,10d1w200s2c45 takes the 16 characters
                    // after L.
                    int nData = Integer.valueOf(sP2.toString()).intValue();
                    if (escape.length() >= Index + nData) {
                        String s = escape.substring(Index, Index + nData);
                        orgList.add(EscapeCode.ESC_DL.toString());
                        // The whole escape including its data is added also
                        orgList.add(escape.substring(0, Index + nData));
                        orgList.add(sP1.toString());
                        orgList.add(sP2.toString());
                        // parseParameters appends six fields or clears the whole list.
                        parseParameters(s, orgList);
                    }
                }
                // Whether or not the data fit, scanning stops after this one data pass.
                break;
            }
        }
        return orgList;
    }

    /**
     * Splits Ld data laid out as p<P>,<C>d<D>w<W>s<S>c<Cm>, markers in that order, with the same
     * status-advance scheme as parseFormatCommand. Cm runs to the end of the data or to the first
     * marker character. p3,10d1w200s2c45 gives 3, 10, 1, 200, 2 and 45. Success appends these six
     * after parseEscapes' four entries; failure clears the whole list.
     */
    protected void parseParameters(String sData, List orgList) {
        StringBuilder sP   = new StringBuilder();
        StringBuilder sC   = new StringBuilder();
        StringBuilder sD   = new StringBuilder();
        StringBuilder sW   = new StringBuilder();
        StringBuilder sS   = new StringBuilder();
        StringBuilder sCm  = new StringBuilder();

        int lenD = sData.length();
        // Empty data also drops the ESC_DL entry.
        if (lenD == 0) {
            orgList.clear();
            return;
        }
        int  nStatus = 0;
        for (int i = 0; i < lenD; i++) {
            char cTarget = sData.charAt(i);
            if (cTarget == 'p') {
                if (nStatus != 0) {
                    break;
                } else {
                    nStatus = 1;
                }
            } else if (cTarget == ',') {
                if (nStatus != 1) {
                    break;
                } else {
                    nStatus = 2;
                }
            } else if (cTarget == 'd') {
                if (nStatus != 2) {
                    break;
                } else {
                    nStatus = 3;
                }
            } else if (cTarget == 'w') {
                if (nStatus != 3) {
                    break;
                } else {
                    nStatus = 4;
                }
            } else if (cTarget == 's') {
                if (nStatus != 4) {
                    break;
                } else {
                    nStatus = 5;
                }
            } else if (cTarget == 'c') {
                if (nStatus != 5) {
                    break;
                } else {
                    nStatus = 6;
                }
            } else {
                if (nStatus == 1) {
                    sP.append(cTarget);
                } else if (nStatus == 2) {
                    sC.append(cTarget);
                } else if (nStatus == 3) {
                    sD.append(cTarget);
                } else if (nStatus == 4) {
                    sW.append(cTarget);
                } else if (nStatus == 5) {
                    sS.append(cTarget);
                } else if (nStatus == 6) {
                    sCm.append(cTarget);
                } else {
                    // Only status 0 reaches here, so data not starting with 'p' leaves every field
                    // empty.
                    break;
                }
            }
        }
        // Check all detected value
        if (sP.length() <= 0 || sC.length() <= 0 ||
            sW.length() <= 0 || sCm.length() <= 0) {
            // P, C, W and Cm must be non-empty; D and S are then matched as exact text.
            orgList.clear();
        } else if (!sD.toString().equals("1") &&
                   !sD.toString().equals("2")) {
            // D must read 1 or 2.
            orgList.clear();
        } else if (!sS.toString().equals("1") &&
                   !sS.toString().equals("2") &&
                   !sS.toString().equals("3") &&
                   !sS.toString().equals("4")) {
            // S must read 1, 2, 3 or 4.
            orgList.clear();
        } else {
            orgList.add(sP.toString());
            orgList.add(sC.toString());
            orgList.add(sD.toString());
            orgList.add(sW.toString());
            orgList.add(sS.toString());
            orgList.add(sCm.toString());
        }
    }
}
