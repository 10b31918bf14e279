/*
 * Tests the team edit screen with a team that a member has just created on the stub server. edit
 * sends the form string, loads the returned data into a TeamInfo and starts the screen with it.
 * Without a picture the save button stays disabled until an upload succeeds. With the server
 * stopped, save and upload each fail with a toast while the form stays open and usable.
 */
package com.calnenor.match.activity.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.mode.TeamInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TeamEditActivityTest extends AppTest {

    /**
     * This is sent as the create request's body. The failure test appends a thumb so that its team
     * starts with a picture.
     */
    private static final String FORM = "name=莲前飞龙&contact=吴敏&mobile=13800000007&wechat=wx_new&qq=108888&email=new@example.com";

    /** The member's new team (form) in its edit screen. */
    private TeamEditActivity edit(String form) throws Exception {
        TeamInfo team = new TeamInfo();
        // Logging in here means every test that calls edit runs as the team's creator.
        team.loadFromJson(new JSONObject(call("POST", "/v3/team/create", login("13800000007").getJwt(), form))
                .getJSONObject("result").getJSONObject("data"));
        return start(TeamEditActivity.class, new Intent(context(), TeamEditActivity.class).putExtra("teamInfo", team));
    }

    @Test
    public void aTeamWithoutPicturesIsSavedOnceAPictureIsPicked() throws Exception {
        TeamEditActivity edit = edit(FORM);
        assertEquals("莲前飞龙", ((EditText) edit.findViewById(R.id.ed_name)).getText().toString());
        // Save is disabled while the team has no picture.
        assertFalse(edit.findViewById(R.id.tv_action).isEnabled());
        edit.findViewById(R.id.img_thumb).performClick();
        pickPicture(edit);
        waitFor("the uploaded picture", () -> edit.findViewById(R.id.tv_action).isEnabled());
        edit.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        waitFor("the saved team", edit::isFinishing);
        // The saved picture now lives under the server's uploaded team path, not a seed path.
        assertTrue(call("GET", "/v3/team/list", null, null).contains("/files/team/"));
    }

    @Test
    public void aFailedSaveOrUploadKeepsTheForm() throws Exception {
        TeamEditActivity edit = edit(FORM + "&thumb=/files/seed/team1.png");
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        edit.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        // The count was taken before the server stopped, so this wait matches the failed save.
        waitFor("the failed save", () -> ShadowToast.shownToastCount() > toasts);
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.img_thumb).performClick();
        pickPicture(edit);
        // A second new toast marks the failed upload.
        waitFor("the failed upload", () -> ShadowToast.shownToastCount() > toasts + 1);
        // Save stays enabled because the team already has its seeded thumb.
        assertTrue(edit.findViewById(R.id.tv_action).isEnabled());
    }
}
