/*
 * HashMap subclass whose constructor adds no entries, so it stays empty.
 */
package app.printer.codec;

import java.util.HashMap;

final class DefaultCharMap extends HashMap {

    DefaultCharMap() {
    }
}
