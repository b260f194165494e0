package org.sydetix.event.market;

/**
 * Posted when the market favourites changed on the server, so the market lists reload.
 */
public class MarketRefreshEvent {
}
