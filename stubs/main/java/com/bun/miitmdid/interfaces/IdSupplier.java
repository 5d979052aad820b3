// Stand-in for the MSA OAID SDK 1.0.25 id supplier (no registry serves the MSA SDK).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
