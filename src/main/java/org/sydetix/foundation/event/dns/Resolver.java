package org.sydetix.foundation.event.dns;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Looks up the addresses of a host name.
 */
public interface Resolver {

    List<InetAddress> resolve(String host) throws Exception;

    Resolver DEFAULT = new Resolver() {
        @Override
        public List<InetAddress> resolve(String host) throws Exception {
            return Arrays.asList(InetAddress.getAllByName(host));
        }
    };
}
