/*
 * Base exception for the application that carries an error code and a details string alongside the
 * standard message and cause, plus a handled flag that starts false.
 */
package com.dranelix.yapsnapp.exception

open class YaPSNappException : Exception {
	var handled: Boolean = false
	var errCode: String = ""
	var errDetails: String = ""
	
	constructor() : super()
	
	/**
	 * Sets only the message; errCode and errDetails stay empty.
	 */
	constructor(pErrorDetails: String): super(pErrorDetails)
	
	constructor(pErrCode: String, pErrorDetails: String): super(pErrorDetails) {
		errCode = pErrCode
		errDetails = pErrorDetails
	}
	
	/**
	 * errDetails stays empty with this constructor.
	 */
	constructor(pErrCode: String, pExc: Throwable) : super(pExc) {
		errCode = pErrCode
	}
	
	constructor(pErrCode: String, pExc: Throwable, pErrorDetails: String) : super(pExc) {
		errCode = pErrCode
		errDetails = pErrorDetails
	}
	
	/**
	 * errDetails becomes the text "null" when the cause has no message, because toString is called
	 * on the nullable message.
	 */
	constructor(pExc: Throwable) : super(pExc) {
		errCode = "ERROR"
		errDetails = pExc.message.toString()
	}
	
	companion object {
		/** Define no network connection available to application */
		const val NO_NETWORK = "NO_NETWORK"
		
		/** Max allowed number of requests exceeded */
		const val MAX_REQUEST_EXCEEDED = "MAX_REQUEST_EXCEEDED"
		
		private const val serialVersionUID = 4884338741506291266L
		
		/**
		 * Each access builds a new instance with code NO_NETWORK.
		 */
		val noNetworkException: YaPSNappException
			get() = YaPSNappException(NO_NETWORK, "No connection!")
	}
}
