/*
 * Event carrying a numeric action type and the affected collection object, posted on the EventBus.
 */
package org.sydetix.dao.collection.event;

public class CollectionEvent {
	private int type;
	private Object collection;

	public CollectionEvent(int type, Object collection) {
		this.type = type;
		this.collection = collection;
	}

	public int getType() {
		return type;
	}

	public Object getCollection() {
		return collection;
	}
}
