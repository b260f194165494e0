/*
 * Holds three lists of IP address strings, one per group, as public fields with matching
 * accessors; nothing here checks for null or empty lists.
 */
package org.sydetix.foundation.net.http.bean;

import java.util.List;

public class GatewayBean {
    public List<String> antiDosAttackIpGroup;
    public List<String> foreignIpGroup;
    public List<String> normalIpGroup;

    public List<String> getAntiDosAttackIpGroup() {
        return antiDosAttackIpGroup;
    }

    public List<String> getForeignIpGroup() {
        return foreignIpGroup;
    }

    public List<String> getNormalIpGroup() {
        return normalIpGroup;
    }

    /**
     * Each setter stores the caller's list itself, so later changes to that list show up through
     * the getter.
     */
    public void setAntiDosAttackIpGroup(List<String> antiDosAttackIpGroup) {
        this.antiDosAttackIpGroup = antiDosAttackIpGroup;
    }

    public void setForeignIpGroup(List<String> foreignIpGroup) {
        this.foreignIpGroup = foreignIpGroup;
    }

    public void setNormalIpGroup(List<String> normalIpGroup) {
        this.normalIpGroup = normalIpGroup;
    }
}
