package com.game.sdk.lib.bean;

import java.util.List;

/**
 * Launcher data handed to GameSDKHelper.setBaseData as JSON; its values go into every request's
 * headers, and thirdDomainList replaces the API host when it is not empty.
 */
public class BaseData {
    private List<String> thirdDomainList;
    private String agentId = "";
    private String groupId = "";
    private String packageName = "";
    private String subPackageId = "";

    /**
     * Null when the JSON has no thirdDomainList, so callers have to check for both null and empty.
     */
    public List<String> getThirdDomainList() {
        return thirdDomainList;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPackageName() {
        // Only this getter guards against null, because a JSON null replaces the "" default. The
        // other getters can return null.
        return packageName == null ? "" : packageName;
    }

    public String getSubPackageId() {
        return subPackageId;
    }

    @Override
    public String toString() {
        return "BaseData{thirdDomainList=" + thirdDomainList + ", agentId='" + agentId + "', groupId='" + groupId
                + "', packageName='" + packageName + "', subPackageId='" + subPackageId + "'}";
    }
}
