/*
 * Base for notifications tied to a bill id: always visible, display type 0, and handling does
 * nothing, so subclasses only supply the bill id.
 */
package org.telegram.xlnet;

public abstract class AbstractGroupBillNotify extends XLNotificationObject implements XLNotificationObject.GroupNotify,
        XLNotificationObject.HandleNotify{
    public abstract long getBillId();

    @Override
    public boolean isVisibleNotify() {
        return true;
    }

    @Override
    public int getDisplayType() {
        return 0;
    }

    @Override
    public void handleNotification(long dialogId) {
    }
}
