package com.dalvalio.modules.network_util;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.utils.CallHomeConst;
import com.dalvalio.utils.PropertyMgr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Allow creation of different kind of transport types (HTTP or SMTP) based on
 * need.
 */
public class TransportFactory {
	private static Log log = LogFactory.getLog(TransportFactory.class);

	/**
	 * Create a transport object based on transport type, SMTP or HTTP.
	 *
	 * @param transType transport type, SMTP or HTTP
	 * @param propMgr config property map
	 *
	 * @return (HTTP)Transport Transport object for HTTP
	 */
	public static BaseTransport create(CallHomeConst.TransportType transType, PropertyMgr propMgr)
	throws CallHomeException {

		BaseTransport transport = null;

		switch (transType) {
			case HTTP:
				transport = new HttpTransport(propMgr);
				break;

			case SMTP:
				log.error("Transport Type SMTP - not implemented!");
				throw new CallHomeException();

			default:
				log.error("Unknown Transport Type: " + transType);
				throw new CallHomeException();
		} // switch

		return transport;
	}
}
