/*
 * Declares a one-method callback whose pass() takes no arguments and returns nothing.
 */
package com.kj2100.xheducation.interf;

public interface UpdateInterface {
    void pass();
}
