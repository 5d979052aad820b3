// Stand-in for the GDT action SDK's privacy controller (no registry serves the GDT action SDK).
package com.qq.gdt.action;

public abstract class PrivateController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }
}
