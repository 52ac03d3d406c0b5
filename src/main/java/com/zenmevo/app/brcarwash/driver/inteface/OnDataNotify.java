/*
 * Callback that hands over a data object along with a caller-supplied tag.
 */
package com.zenmevo.app.brcarwash.driver.inteface;

public interface OnDataNotify {
    void dataNotify(Object data, Object tag);
}
