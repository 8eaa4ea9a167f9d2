// Stand-in for Google Play services' base protocol-buffer message (a stub; see README).
package com.google.android.gms.b;

import java.io.UnsupportedEncodingException;

public abstract class lf {
    /** The cached serialized size, -1 while not computed. */
    protected volatile int S = -1;

    /** Writes the message's fields; the base message has none. */
    public void a(ky output) throws ky.a {
    }

    /** The serialized size of the message's fields. */
    protected int b() {
        return 0;
    }

    /** Merges the fields read from the input into this message. */
    public abstract lf b(kx input) throws le, UnsupportedEncodingException;
}
