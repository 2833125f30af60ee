/*
 * Unchecked exception whose message is an slf4j-style template with each {} replaced by the next
 * argument. Two of the constructors also keep a cause.
 */
package org.landario.core.support;

import org.slf4j.helpers.MessageFormatter;

/**
 * 系统异常，消息中的{}按顺序填入参数
 */
public class SysException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SysException(String fmt, Object... args) {
        super(MessageFormatter.arrayFormat(fmt, args).getMessage());
    }

    public SysException(Throwable cause) {
        super(cause);
    }

    public SysException(Throwable cause, String fmt, Object... args) {
        super(MessageFormatter.arrayFormat(fmt, args).getMessage(), cause);
    }
}
