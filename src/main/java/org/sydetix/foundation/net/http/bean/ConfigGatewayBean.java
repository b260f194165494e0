package org.sydetix.foundation.net.http.bean;

/**
 * Payload of the config gateway reply; nothing reads its fields.
 */
public class ConfigGatewayBean {
}
