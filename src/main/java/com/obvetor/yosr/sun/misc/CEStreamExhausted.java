/*
 * IOException subclass thrown without any message or cause.
 */
package com.obvetor.yosr.sun.misc;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

    public CEStreamExhausted () {
	super();
    }
}
