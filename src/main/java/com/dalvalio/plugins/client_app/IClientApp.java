package com.dalvalio.plugins.client_app;

/**
 * Client Application Programming Interface
 */
public interface IClientApp {

	/**
	 * Callhome framework will call this method to pass data privacy
	 * settings to the client application.
	 * 
	 * @param dataPrivacy data privacy setting
	 */
	void setNotificationDataPrivacy(String dataPrivacy);
}
