/*
 * Wraps the stream in p_2, passes it and a new e_2 to c_2's a, then returns that e_2.
 */
package app.stream;

import a2.e_2;

import java.io.InputStream;

import m2.c_2;

import z1.p_2;

public class StreamParser {
    public static e_2 parse(InputStream inputStream) {
        e_2 metadata;
        metadata = new e_2();
        new c_2().a(new p_2(inputStream), metadata);
        return metadata;
    }
}
