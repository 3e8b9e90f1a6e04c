package com.bratalin.auto.host;

import com.bratalin.annotation.AFastHttpMethod;
import com.bratalin.annotation.AFastRoute;
import com.bratalin.core.FastAction;

/**
 * A host project's action, documented by buildDocument.
 */
public class DemoAction extends FastAction {
    private String last;

    @Override
    protected String getRoute() {
        // The action's route; the routes of its methods sit under it.
        return "demo";
    }

    /**
     * 用户列表
     * page {int} 页数 必填
     * userState {int} 状态@showEnums?enumName=UserStateEnum
     * #return
     * list 用户数据
     */
    public void list() {
        last = "list";
    }

    /**
     * 保存用户
     * userName {String} 用户名称 必填
     * userAvatar {file} 头像
     */
    @AFastRoute(value = "user/save", httpMethods = "post", contentTypes = "multipart/form-data")
    public void save() {
        last = "save";
    }

    /**
     * 用户详情
     * userId {int} 用户编号 必填
     */
    @AFastHttpMethod("get")
    public void details() {
        last = "details";
    }

    // 用户删除
    public void delete() {
        // This method has only a line comment, not a doc comment, and undocumented below has none
        // at all.
        last = "delete";
    }

    public void undocumented() {
        last = "undocumented";
    }
}
