/*
 * Checked SDK exception; its four constructors forward message and cause to Exception unchanged.
 */
package cn.zenrevik.open.exception;

/**
 * 非runtime的异常
 * 
 */
public class KwException extends Exception {

	public KwException() {
		super();
	}

	public KwException(String detailMessage) {
		super(detailMessage);
	}

	public KwException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public KwException(Throwable throwable) {
		super(throwable);
	}

}
