// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A failed request: an error code and a message.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public BmobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
