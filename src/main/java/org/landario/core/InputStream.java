/*
 * Reads values back from a byte array in the order OutputStream wrote them. Each value starts with
 * a one-byte tag that marks it as null, a single value or an array, so both classes must keep the
 * same tag layout and type order.
 */
package org.landario.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * 序列化输入流，按OutputStream写入的顺序读回每个值；读过末尾抛出EOFException
 */
public class InputStream {
    private final DataInputStream in;

    public InputStream(byte[] bytes) {
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @SuppressWarnings("unchecked")
    public <T> T read() throws IOException {
        int tag = in.readByte();
        if (tag == 0) {
            return null;
        }
        // Single-value tags run from 1 to TYPES.length, all below ARRAY_TAG; for example, tag 2
        // becomes readValue(1), which reads a 4-byte int.
        if (tag < OutputStream.ARRAY_TAG) {
            return (T) readValue(tag - 1);
        }
        int type = tag - OutputStream.ARRAY_TAG;
        int len = in.readInt();
        // The element type comes from OutputStream.ARRAYS at the same index, so tag 12 builds an
        // int[] and Array.set unboxes each Integer into it.
        Object array = Array.newInstance(OutputStream.ARRAYS[type].getComponentType(), len);
        for (int i = 0; i < len; i++) {
            Array.set(array, i, readValue(type));
        }
        return (T) array;
    }

    private Object readValue(int type) throws IOException {
        switch (type) {
        case 0:
            return in.readBoolean();
        case 1:
            return in.readInt();
        case 2:
            return in.readLong();
        case 3:
            return in.readFloat();
        case 4:
            return in.readDouble();
        default:
            return in.readUTF();
        }
    }
}
