package com.google.gson.c;

import java.io.IOException;

public final class d_2 extends IOException {

    private static final long serialVersionUID = 1L;

    public d_2(String message) {
        super(message);
    }

    /**
     * The cause is attached through initCause, which can be called only once per throwable.
     */
    public d_2(String message, Throwable th) {
        super(message);
        initCause(th);
    }

    public d_2(Throwable th) {
        initCause(th);
    }
}
