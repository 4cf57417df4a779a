package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group's notice, from its page's "notice" row. */
@RunWith(RobolectricTestRunner.class)
public class GroupBoardActivityTest {

    @Rule
    public final GroupPage group = new GroupPage();

    /** The owner writes the notice; a member reads it under its writer's name and cannot change it. */
    @Test
    public void ownerWritesTheNoticeAndAMemberReadsIt() throws Exception {
        Activity board = group.open(group.me, R.id.rl_advanced_group_board);
        ((TextView) board.findViewById(R.id.board_info)).setText("Meet at eight");
        board.findViewById(R.id.tv_sure).performClick();
        StandIn.waitUntil(board::isFinishing);
        assertEquals("Meet at eight", group.info(group.me).getJSONObject("group_board").getString("content"));

        Activity read = group.open(group.ann, R.id.rl_advanced_group_board);
        assertEquals("Meet at eight", ((TextView) read.findViewById(R.id.board_info)).getText().toString());
        assertEquals("Me", ((TextView) read.findViewById(R.id.name)).getText().toString());
        assertFalse(read.findViewById(R.id.board_info).isEnabled());
        assertEquals(View.GONE, read.findViewById(R.id.tv_sure).getVisibility());
    }

    /** The owner's first notice is what he types, with no placeholder text in it. */
    @Test
    public void ownerTypesTheFirstNotice() throws Exception {
        Activity board = group.open(group.me, R.id.rl_advanced_group_board);
        ((TextView) board.findViewById(R.id.board_info)).append("Meet at eight");
        board.findViewById(R.id.tv_sure).performClick();
        StandIn.waitUntil(board::isFinishing);
        assertEquals("Meet at eight", group.info(group.me).getJSONObject("group_board").getString("content"));
    }
}
