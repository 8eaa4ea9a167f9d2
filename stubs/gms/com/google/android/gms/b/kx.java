// Stand-in for Google Play services' coded input stream (a stub; see README): the wire work is
// handed on to protobuf-javanano.
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

public class kx {
    final CodedInputByteBufferNano input;

    public kx(byte[] buffer) {
        input = CodedInputByteBufferNano.newInstance(buffer);
    }

    /** Reads the next tag, 0 at the end of the input. */
    public int a() throws le {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new le(e);
        }
    }

    /** Reads a length-delimited string. */
    public String h() throws le {
        try {
            return input.readString();
        } catch (IOException e) {
            throw new le(e);
        }
    }
}
