/*
 * Keeps the Context given at construction in a package-visible field.
 */
package cn.braretra.util;

import android.content.Context;

public class ContextHolder {
    Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
