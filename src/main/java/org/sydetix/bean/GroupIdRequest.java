/*
 * Carries one group id in a public, mutable field.
 */
package org.sydetix.bean;

public class GroupIdRequest {
    public long groupId;

    public GroupIdRequest(long groupId) {
        this.groupId = groupId;
    }
}
