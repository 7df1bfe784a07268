/*
 * Unchecked exception for data-input failures, optionally wrapping a cause; getMessage returns the
 * message stored at construction.
 */
package com.garralin.onemap.zbph.exception.xfstbrk;

public class XfsTbrkDataInputException extends RuntimeException {
    private String msg = "";

    public XfsTbrkDataInputException(String msg, Exception e) {
        super(msg, e);
        this.msg = msg;
    }

    public XfsTbrkDataInputException(String msg) {
        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }

}
