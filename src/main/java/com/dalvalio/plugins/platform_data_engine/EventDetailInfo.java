package com.dalvalio.plugins.platform_data_engine;

/**
 * Data structure for an event a profile subscribes to or a platform supports.
 */
public class EventDetailInfo {

}
