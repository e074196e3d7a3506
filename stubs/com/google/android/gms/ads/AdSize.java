// Stand-in for the ads SDK's AdSize, which no registry here serves: only the members Advertise calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
