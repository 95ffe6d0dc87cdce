// Small replacement for the cloud speech SDK: the result codes its callers read.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** The speech engine could not be started: none is installed. */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
