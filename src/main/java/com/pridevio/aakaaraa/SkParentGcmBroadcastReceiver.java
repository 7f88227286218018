/*
 * Declares an empty class with no members and no behavior.
 */
package com.pridevio.aakaaraa;

public class SkParentGcmBroadcastReceiver  {
}
