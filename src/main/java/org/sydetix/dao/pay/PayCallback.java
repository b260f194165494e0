/*
 * Defines the single-method callback through which PayNetworkClient.sendAsync delivers each pay
 * response, or a locally built network-error response.
 */
package org.sydetix.dao.pay;

public interface PayCallback {
    void onResponse(SGOpayNetworkResponse response);
}
