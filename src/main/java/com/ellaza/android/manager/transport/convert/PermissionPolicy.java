/*
 * Decides command permissions. resolvePermission gives Unknown-typed requests Permission.None and
 * every other type Permission.All, and isAllowed checks an expected authority against a code
 * parsed from a header hash.
 */
package com.ellaza.android.manager.transport.convert;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.Permission;
import com.ellaza.android.bean.transport.SortedType;

/**
 * Description: 权限控制策略:如果对不同的命令 进行不同的权限控制 那么此处就是设置的时机
 *
 */
public class PermissionPolicy {
    public static int permissionFor(SortedType type, IRequest request) {
        return resolvePermission(type, request);
    }

    private static int resolvePermission(SortedType type, IRequest request) {
        switch (type) {
            case Unknown:
                return Permission.None.authority();
        }
        return Permission.All.authority();//统一返回具备权限
    }

    // 目前总是返回 0, 对 null 抛出异常
    private static int parseCode(String header) {
        switch (header.hashCode()) {
        }
        return 0;
    }

    /**
     * Any one of three checks grants access: the parsed header code equals None's authority, the
     * expected authority is All's, or the two codes are equal; if none holds the result is false.
     */
    public static boolean isAllowed(int expectedAuthority, String headerAuthHash) {
        int auth = parseCode(headerAuthHash);
        if (auth == Permission.None.authority()) {
            return true;
        }
        if (expectedAuthority == Permission.All.authority()) {
            return true;
        }
        if (auth == expectedAuthority) {
            return true;
        }
        return false;
    }
}
