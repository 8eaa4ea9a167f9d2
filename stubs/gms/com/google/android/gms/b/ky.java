// Stand-in for Google Play services' coded output stream (a stub; see README): the wire work is
// handed on to protobuf-javanano.
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public class ky {
    private final CodedOutputByteBufferNano output;

    public ky(byte[] buffer) {
        output = CodedOutputByteBufferNano.newInstance(buffer);
    }

    /** Writes a string field. */
    public void a(int field, String value) throws a {
        try {
            output.writeString(field, value);
        } catch (IOException e) {
            throw new a(e);
        }
    }

    /** Size in bytes of a string field, tag included. */
    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    /** Thrown when the buffer has no room left. */
    public static class a extends IOException {
        a(Throwable cause) {
            super(cause);
        }
    }
}
