/*
 * Stand-in for the Fabric crash reporting and analytics SDK, which no registry serves. It keeps
 * the kits it is given and does no network work.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    public static final List<Kit> kits = new ArrayList<>();

    public static void with(Context context, Kit kit) {
        kits.add(kit);
    }
}
