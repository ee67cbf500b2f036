package com.welvatra.augmentprotocol.buildprofile;

/** The four build identity axes. */
public enum BuildRole {
    RECON,
    DEFENSE,
    MOBILITY,
    SUPPORT;

    /**
     * Must equal the number of constants; every role array is sized and indexed by ordinal with
     * it.
     */
    public static final int COUNT = 4;
}
