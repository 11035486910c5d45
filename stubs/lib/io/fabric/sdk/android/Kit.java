// Stand-in for Fabric (service retired, not served): a service started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
