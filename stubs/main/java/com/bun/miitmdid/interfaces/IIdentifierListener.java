// Stand-in for the MSA OAID SDK 1.0.25 result listener (no registry serves the MSA SDK).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
