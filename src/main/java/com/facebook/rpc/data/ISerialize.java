/*
 * Gives serialize requests one integer action code through getActionType.
 */
package com.facebook.rpc.data;

public interface ISerialize {
  int getActionType();
}
