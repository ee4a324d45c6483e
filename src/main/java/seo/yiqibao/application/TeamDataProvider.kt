/*
 * Adapts the call kit's team data interface by passing both name lookups straight to TeamHelper.
 * App registers it in initAVChatKit.
 */
package seo.yiqibao.application

import com.netease.nim.avchatkit.model.ITeamDataProvider
import com.netease.nim.uikit.business.team.helper.TeamHelper

class TeamDataProvider : ITeamDataProvider() {

    override fun getDisplayNameWithoutMe(teamId: String, account: String): String {
        return TeamHelper.getDisplayNameWithoutMe(teamId, account)
    }

    override fun getTeamMemberDisplayName(teamId: String, account: String): String {
        return TeamHelper.getTeamMemberDisplayName(teamId, account)
    }
}
