// Stand-in for Google Play services' protocol-buffer parse error (a stub; see README).
package com.google.android.gms.b;

import java.io.IOException;

public class le extends IOException {
    public le(Throwable cause) {
        super(cause);
    }
}
