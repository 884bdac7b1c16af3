/*
 * IOException subclass that carries only a caller-supplied detail message.
 */
package com.obvetor.yosr.sun.misc;

import java.io.IOException;

public class CEFormatException extends IOException {

    public CEFormatException(String msg) {
	super(msg);
    }
}
