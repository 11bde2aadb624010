package com.dornevan.ui;

/**
 * The tab-selection listener that FloatingNavBar.setOnTabSelectedListener takes. FloatingNavBar
 * calls nothing on it, so it declares no method.
 */
public interface TabSelectedListener {
}
