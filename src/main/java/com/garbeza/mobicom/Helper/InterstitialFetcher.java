/*
 * Callback pair that reports whether a fetch succeeded or failed.
 */
package com.garbeza.mobicom.Helper;

public interface InterstitialFetcher
{
   void onFetchSuccess();
   void onFetchFailure();
}
