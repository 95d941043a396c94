/*
 * Callback interface that receives an integer index when it changes.
 */
package com.zenvotec.passenger.common.view;

public interface IndexListener
{
  void onIndexChanged(int index);
}
