/*
 * Carries a call-home failure as a checked exception tagged with an ErrorType. Constructors
 * without a type leave it at CH_ERR_INTERNAL, and ErrorType.valueOf maps a numeric id back to its
 * constant.
 */
package com.dalvalio.Exception;

public class CallHomeException extends Exception {

	public enum ErrorType {
		CH_UNDEFINED(0),
		CH_ERR_INTERNAL(1), 
		CH_ERR_MSG_CREATE(3), 
		CH_ERR_MSG_PARSE(4), 
		CH_ERR_MSG_CONVERT(5), 
		CH_ERR_BAD_ARG(6), 
		CH_ERR_NO_DATA(7), 
		CH_ERR_NOT_INIT(8), 
		CH_ERR_BAD_URL(9), 
		CH_ERR_UNREACHABLE_HOST(10),
		CH_ERR_404_RESP(11), 
		CH_ERR_500_RESP(12);
		private short id;
		private ErrorType(int val) {
			id = (short)val;
		}
		
		public short getId() {
			return id;
		}
		/**
		 * Scans the constants in order. An id with no match, such as 2, yields CH_UNDEFINED rather
		 * than null.
		 */
		public static ErrorType valueOf(short id) {
			for(ErrorType type : values()) {
				if(type.getId() == id) return type;
			}
			return CH_UNDEFINED;
		}
	}

	private ErrorType error_type = ErrorType.CH_ERR_INTERNAL;

	public CallHomeException() {
		super();
	}

	public CallHomeException(String msg) {
		super(msg);
	}

	public CallHomeException(String msg, ErrorType err) {
		super(msg);
		error_type = err;
	}

	public ErrorType getErrorType() {
		return error_type;
	}

}
