/*
 * Unchecked SDK exception; its four constructors forward to RuntimeException, and KWApi.init
 * throws it for a null context or empty partner name.
 */
package cn.zenrevik.open.exception;

/**
 * Runtime的异常
 * 
 */
public class KwRuntimeException extends RuntimeException {

	public KwRuntimeException() {
		super();
	}

	public KwRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	public KwRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public KwRuntimeException(Throwable throwable) {
		super(throwable);
	}

}
