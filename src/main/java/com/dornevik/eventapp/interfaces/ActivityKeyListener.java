/*
 * Callbacks for forwarding key presses and menu-back presses to a listener; each returns a
 * Boolean.
 */
package com.dornevik.eventapp.interfaces;

import android.view.KeyEvent;

public interface ActivityKeyListener {

    Boolean onKeyListenerDown(int keyCode, KeyEvent event);
    Boolean onMenuBackDown();
}
