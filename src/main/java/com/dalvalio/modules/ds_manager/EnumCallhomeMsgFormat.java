package com.dalvalio.modules.ds_manager;

/**
 * Message formats a Callhome profile can use.
 */
public enum EnumCallhomeMsgFormat {
	CALL_HOME_XML_MSG_FORMAT
}
