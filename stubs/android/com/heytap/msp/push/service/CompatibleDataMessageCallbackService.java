// Stand-in for HeytapPush (com.heytap.msp.push.service.CompatibleDataMessageCallbackService), not on any
// public registry.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
