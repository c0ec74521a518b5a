/*
 * Stand-in for the Fabric crash reporting and analytics SDK, which no registry serves: a kit is
 * only something that Fabric.with registers.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
