/*
 * Implements ConfirmDialog's confirm callback with an onConfirm that does nothing.
 */
package org.sydetix.dao.mall.fragment;

import org.sydetix.foundation.ui.widget.ConfirmDialog;

class WidgetListenerImpl implements ConfirmDialog.ConfirmCallback {

  @Override
  public void onConfirm() {
  }
}
