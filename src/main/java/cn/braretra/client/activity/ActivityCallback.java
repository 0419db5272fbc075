/*
 * Declares one no-argument callback, onComplete, for an implementer to run when it is notified.
 */
package cn.braretra.client.activity;

public abstract interface ActivityCallback
{
  public abstract void onComplete();
}
