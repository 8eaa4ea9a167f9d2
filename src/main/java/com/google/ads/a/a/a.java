/*
 * Defines a message holding one string as field 1. It can read itself from a kx input and write
 * itself to a ky output. An empty string is treated as absent, so it is neither written nor
 * counted in the size.
 */
package com.google.ads.a.a;

import com.google.android.gms.b.kx;
import com.google.android.gms.b.ky;
import com.google.android.gms.b.le;
import com.google.android.gms.b.lf;
import com.google.android.gms.b.li;

import java.io.UnsupportedEncodingException;

public interface a {
   final class a_2 extends lf{ 

   // string field number 1
   public String a;   
    public a_2() {
         a();
   }   
    /**
     * Resets the string to empty and the inherited S to -1, and returns this so it can be chained
     * from the constructor.
     */
    public a_2 a() {
         a = "";
         S = -1;
         return this;
     }
    public a_2 a(kx input) 
           throws le, 
                  UnsupportedEncodingException {
            // Reads tags until tag 0. Tag 10 is field 1 with wire type 2, (1 << 3) | 2, and is
            // read as a string. Any other tag goes to li.a, and a false result ends the parse.
            while (true) {
            int tag = input.a();
             switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!li.a(input, tag)){
                     return this;
                    }
                    break;
                }
                case 10:{
                 a = input.h();
                 break;
                }
              }
            
            }
         }
    @Override
    public void a(ky output) 
         throws ky.a {

      if (!a.equals(""))  {
           output.a(1, a);
    }
     super.a(output);
     }
    @Override
    protected int b() {
       // Adds the encoded size of field 1 to the superclass size only when the string is
       // non-empty, matching what the write method above emits.
       int size = super.b();
       if (!a.equals("")) {
        size += ky.b(1, a);
    }
    return size;
   }   
   @Override
    public lf b(kx input) throws le ,UnsupportedEncodingException{
         return a(input);
    }                                
}
}
