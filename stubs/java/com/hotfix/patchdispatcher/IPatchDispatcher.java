// Stands in for the interface of a loaded hotfix patch (what ASMUtils.getInterface hands back).
package com.hotfix.patchdispatcher;

public interface IPatchDispatcher {

    Object accessFunc(int index, Object[] args, Object target);
}
