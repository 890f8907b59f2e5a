/*
 * Opens the bound item's action URI through LaunchHelper when the row is tapped; a tap before any
 * item is bound does nothing.
 */
package com.talteren.view.component;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class GableItemClickListener implements View.OnClickListener {

  final GableItemView owner;

  GableItemClickListener(GableItemView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.item != null) {
      LaunchHelper.dispatchUri(owner.context, owner.item.action);
    }
  }

}
