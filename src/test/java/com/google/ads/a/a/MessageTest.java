/*
 * Checks the exact bytes a.a_2 writes through ky and the value it reads back through kx.
 */
package com.google.ads.a.a;

import com.google.android.gms.b.kx;
import com.google.android.gms.b.ky;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MessageTest {

    @Test
    public void stringRoundTripsAndEmptyWritesNothing() throws Exception {
        a.a_2 message = new a.a_2();
        message.a = "ab";
        // The buffer is sized from b(), so a size that disagrees with the bytes written either
        // throws or leaves zeros that fail the comparison.
        byte[] bytes = new byte[message.b()];
        message.a(new ky(bytes));
        assertArrayEquals(new byte[]{0x0A, 0x02, 'a', 'b'}, bytes);
        assertEquals("ab", new a.a_2().a(new kx(bytes)).a);

        // An unset message reports size 0 and writes into an empty buffer without throwing.
        assertEquals(0, new a.a_2().b());
        new a.a_2().a(new ky(new byte[0]));
    }

    @Test
    public void unknownFieldAheadOfFieldOneIsSkipped() throws Exception {
        // field 2 as a varint (5), field 3 length-delimited ("zz"), then field 1 = "x"
        byte[] bytes = {0x10, 0x05, 0x1A, 0x02, 'z', 'z', 0x0A, 0x01, 'x'};
        assertEquals("x", new a.a_2().a(new kx(bytes)).a);
    }
}
