// Stand-in for Google Play services' wire-format helper (a stub; see README).
package com.google.android.gms.b;

import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class li {
    /** Skips the field under an unknown tag; false when the tag ends a group. */
    public static boolean a(kx input, int tag) throws le {
        try {
            return WireFormatNano.parseUnknownField(input.input, tag);
        } catch (IOException e) {
            throw new le(e);
        }
    }
}
