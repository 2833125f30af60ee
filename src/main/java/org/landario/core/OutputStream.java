/*
 * Writes null, boxed booleans, ints, longs, floats, doubles and Strings, and arrays of those six
 * types, into an in-memory buffer that InputStream reads back. Each value is a tag byte followed
 * by its data, and getBuffer returns everything written so far.
 */
package org.landario.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;

import org.landario.core.support.SysException;

/**
 * 序列化输出流：每个值先写类型标记再写内容，InputStream按相同顺序读回
 */
public class OutputStream {
    /** 单值类型，标记为下标+1；0为null */
    static final Class<?>[] TYPES = { Boolean.class, Integer.class, Long.class, Float.class, Double.class, String.class };
    /** 数组类型，标记为下标+ARRAY_TAG，元素类型与TYPES同下标 */
    static final Class<?>[] ARRAYS = { boolean[].class, int[].class, long[].class, float[].class, double[].class, String[].class };
    /**
     * Array tags are the index plus 11, so single-value tags (1 to TYPES.length) must stay below
     * this value. TYPES, ARRAYS and the switch cases in both streams share one index order.
     */
    static final int ARRAY_TAG = 11;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void write(Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
            return;
        }
        // Matching uses the exact class, so a String lands on index 5 and is written as tag 6
        // followed by writeUTF data.
        int type = Arrays.asList(TYPES).indexOf(value.getClass());
        if (type >= 0) {
            out.writeByte(type + 1);
            writeValue(type, value);
            return;
        }
        type = Arrays.asList(ARRAYS).indexOf(value.getClass());
        if (type < 0) {
            throw new SysException("不支持序列化的类型:{}", value.getClass().getName());
        }
        out.writeByte(type + ARRAY_TAG);
        // For example, int[]{1, 2} becomes tag 12, then length 2 as a 4-byte int, then two 4-byte
        // ints; Array.get boxes each primitive so the casts in writeValue work.
        int len = Array.getLength(value);
        out.writeInt(len);
        for (int i = 0; i < len; i++) {
            writeValue(type, Array.get(value, i));
        }
    }

    private void writeValue(int type, Object value) throws IOException {
        switch (type) {
        case 0:
            out.writeBoolean((Boolean) value);
            break;
        case 1:
            out.writeInt((Integer) value);
            break;
        case 2:
            out.writeLong((Long) value);
            break;
        case 3:
            out.writeFloat((Float) value);
            break;
        case 4:
            out.writeDouble((Double) value);
            break;
        default:
            out.writeUTF((String) value);
            break;
        }
    }

    /** 已写入的字节 */
    public byte[] getBuffer() {
        return bytes.toByteArray();
    }
}
