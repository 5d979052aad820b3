/*
 * Queries over the delegates registered in SDKManager, such as whether any of them has a key
 * configured.
 */
package com.mobile.game.sdklib.third;

/**
 * 对 SDKManager 已注册代理的查询
 */
public final class SDKManagerExt {

    public interface DelegateFilter {
        boolean accept(IThirdSDKDelegate delegate);
    }

    private SDKManagerExt() {
    }

    /**
     * @return 已注册的代理中是否有满足 filter 的（如 isCanInit：是否配置了key）
     */
    public static boolean isFilterKeysImport(DelegateFilter filter) {
        // Reads SDKManager's map directly and skips null entries. An empty map, or one where no
        // delegate matches, gives false.
        for (IThirdSDKDelegate delegate : SDKManager.SDK_DELEGATE_MAP.values()) {
            if (delegate != null && filter.accept(delegate)) {
                return true;
            }
        }
        return false;
    }
}
