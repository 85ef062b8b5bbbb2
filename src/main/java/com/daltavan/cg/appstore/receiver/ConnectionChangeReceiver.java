/*
 * On every broadcast it receives, it has the ApnManager singleton record the network state,
 * without looking at the intent's action or extras.
 */
package com.daltavan.cg.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltavan.cg.appstore.utils.ApnManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ApnManager.getInstance(context).saveNetState();
  }
}
