package org.sydetix.dao.shareauth;

/**
 * Kinds of shared content. Appending new values keeps existing ordinals unchanged.
 */
public enum ShareType {
    SHARE_TEXT,//文字
    SHARE_IMG,//图片
    SHARE_VIDEO,//视频
    SHARE_INVITATION,//邀请/下载链接
    SHARE_LINK,//链接
    SHARE_PAY//支付
}
