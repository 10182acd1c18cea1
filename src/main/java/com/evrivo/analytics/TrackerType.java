/*
 * Names the XML resources that Analytics looks up to configure its usage and purchase trackers.
 */
package com.evrivo.analytics;

enum TrackerType {
    
	
	/**
	 * Total usage.
	 */
    APP("app_tracker"),
    
    /**
     * Refunds and purchases.
     */
    PURCHASES("ecommerce_tracker");
	
	
	String resourceName;
	
	private TrackerType(final String tracker) {
		this.resourceName = tracker;
	}
	
	
}
