/*
 * Holder that keeps a single group-key text view for a row.
 */
package com.velvidex;

import android.widget.TextView;

class TagHolder {
    TextView groupKey;
}
