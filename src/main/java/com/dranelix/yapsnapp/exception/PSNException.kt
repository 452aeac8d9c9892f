package com.dranelix.yapsnapp.exception

/**
 * Every constructor passes its arguments unchanged to YaPSNappException, so errCode, errDetails
 * and the message follow its rules.
 */
class PSNException: YaPSNappException {
	constructor() : super()
	
	constructor(pExc: Throwable) : super(pExc)
	
	/**
	 * Leaves errCode and errDetails empty; only the message is set.
	 */
	constructor(pErrorDetails: String) : super(pErrorDetails)
	
	constructor(pErrCode: String, pErrorDetails: String) : super(pErrCode, pErrorDetails)
	
	/**
	 * errDetails stays empty with this form, and the message is taken from the cause.
	 */
	constructor(pErrCode: String, pExc: Throwable) : super(pErrCode, pExc)
	
	constructor(pErrCode: String, pExc: Throwable, pErrorDetails: String) : super(
		pErrCode,
		pExc,
		pErrorDetails
	)
	
	/**
	 * These codes go into errCode. They are plain val, not const, so they cannot be used where a
	 * compile-time constant is required, such as annotation arguments. Callers compare them
	 * against errCode to choose how to react to a failure.
	 */
	companion object {
		/** If OAuth Token from PSN servers is malformed */
		val ERROR_MALFORMED_OAUTH_TOKEN = "ERROR_MALFORMED_OAUTH_TOKEN"
		
		/** Can't create OAuth token */
		val ERROR_CREATE_OAUTH_TOKEN = "ERROR_CREATE_OAUTH_TOKEN"
		
		/** Can't refresh OAuth token */
		val ERROR_REFRESH_OAUTH_TOKEN = "ERROR_REFRESH_OAUTH_TOKEN"
		
		/** Unhandled signin mode */
		val ERROR_UNKNOWN_AUTHENTICATION_MODE = "ERROR_UNKNOWN_AUTHENTICATION_MODE"
		
		/** Password of a saved profile has changed */
		val ERROR_PASSWORD_CHANGED = "ERROR_PASSWORD_CHANGED"
		
		/** Error retrieving a profile */
		val ERROR_RETRIEVING_PROFILE = "ERROR_RETRIEVING_PROFILE"
		
		/** Profile not found in cache */
		val ERROR_PROFILE_NOT_FOUND_IN_CACHE = "ERROR_PROFILE_NOT_FOUND_IN_CACHE"
		
		/** Error during full login */
		val ERROR_FULL_LOGIN = "ERROR_FULL_LOGIN"
		
		/** Error retrieving a game */
		val ERROR_RETRIEVING_GAME = "ERROR_RETRIEVING_GAME"
		
		/** Error retrieving trophies */
		val ERROR_RETRIEVING_TROPHIES = "ERROR_RETRIEVING_TROPHIES"
		
		/** Error retrieving a trophy guide */
		val ERROR_RETRIEVING_GUIDE = "ERROR_RETRIEVING_GUIDE"
		
		/** Error retrieving a profile messages */
		val ERROR_RETRIEVING_MESSAGES = "ERROR_RETRIEVING_MESSAGES"
		
		/** Error sending a profile message */
		val ERROR_SENDING_MESSAGE = "ERROR_SENDING_MESSAGE"
		
		/** Error during signin : Maintenance */
		val ERROR_SIGNIN_MAINTENANCE = "ERROR_SIGNIN_MAINTENANCE"
		
		/** Error during signin : Accept terms */
		val ERROR_SIGNIN_NEW_TERMS = "ERROR_SIGNIN_NEW_TERMS"
		
		/** Error during signin : Reset password */
		val ERROR_SIGNIN_RESET_PASSWORD = "ERROR_SIGNIN_RESET_PASSWORD"
		
		/** Error during signin : Incorrect password or username */
		val ERROR_SIGNIN_INCORRECT_PASSWORD = "ERROR_SIGNIN_INCORRECT_PASSWORD"
		
		/** Can't build url for retrieve others profiles */
		val ERROR_URL_RETRIEVING_PROFILE = "ERROR_URL_RETRIEVING_PROFILE"
		
		/** Can't build url for retrieve trophies */
		val ERROR_URL_RETRIEVING_TROPHY = "ERROR_URL_RETRIEVING_TROPHY"
		
		/** Can't build url for messaging */
		val ERROR_URL_RETRIEVING_MESSAGING = "ERROR_URL_RETRIEVING_MESSAGING"
		
		/** Special case of authentication failed, ask for user automatic reauthenticate */
		val ERROR_REAUTHENTICATE_USER = "ERROR_REAUTHENTICATE_USER"
		
		/** Unknown error */
		val ERROR_UNKNOWN = "ERROR_UNKNOWN"
	}
}
