/*
 * Objects that write themselves to, and read themselves from, the core stream types.
 */
package org.landario.core.interfaces;

import java.io.IOException;

import org.landario.core.InputStream;
import org.landario.core.OutputStream;

public interface ISerilizable {
    void writeTo(OutputStream out) throws IOException;

    void readFrom(InputStream in) throws IOException;
}
