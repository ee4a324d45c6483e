/*
 * Answers the call kit's user lookups. Display names come from UserInfoHelper, and user info comes
 * from the provider NimUIKit currently holds. App registers it only after initUIKit.
 */
package seo.yiqibao.application

import com.netease.nim.avchatkit.model.IUserInfoProvider
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.uinfo.model.UserInfo

internal class UserInfoProvider : IUserInfoProvider() {
    override fun getUserDisplayName(account: String): String {
        return UserInfoHelper.getUserDisplayName(account)
    }

    override fun getUserInfo(account: String): UserInfo {
        return NimUIKit.getUserInfoProvider().getUserInfo(account)
    }
}
