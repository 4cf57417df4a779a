/*
 * Parses sample reply "data" text directly with fastjson into Bonuspoints and into
 * RedPacketListModel. String-valued fields such as totals, tag, finished and signed point amounts
 * arrive unchanged, and list items land in typed models.
 */
package com.m.seek.android.model.my;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.model.chat.RedPacketListModel;

import org.junit.Test;

/**
 * JsonHttpCallBack turns the reply's "data" into the page type with fastjson: the list items,
 * the next-page tag and finished come from DataListBaseBean, the rest from the page class.
 */
public class BonuspointsPageTest {

    @Test
    public void pageReplyFillsListAndPageFields() {
        String data = "{\"totalBonusPoint\":\"120\",\"tag\":\"1700000000\",\"finished\":\"1\",\"list\":["
                + "{\"title\":\"Check in\",\"bonusPoint\":\"+5\",\"billType\":\"1\",\"logTime\":\"2026-12-01\"},"
                + "{\"title\":\"Gift\",\"bonusPoint\":\"-20\",\"billType\":\"2\",\"ext\":\"88\"}]}";
        Bonuspoints page = JSON.parseObject(data, Bonuspoints.class);
        assertEquals("120", page.getTotalBonusPoint());
        assertEquals("1700000000", page.getTag());
        assertEquals("1", page.getFinished());
        assertEquals(2, page.getList().size());
        BonuspointsModel second = page.getList().get(1);
        // The sign is part of the string, so "-20" is not turned into a number.
        assertEquals("-20", second.getBonusPoint());
        assertEquals("2", second.getBillType());
        // Only the second item carries ext, which is why it is the one checked.
        assertEquals("88", second.getExt());

        RedPacketListModel packet = JSON.parseObject(
                "{\"total_num\":\"5\",\"list\":[{\"uname\":\"a\",\"money\":\"1.5\",\"is_most\":\"1\"}]}",
                RedPacketListModel.class);
        // The same parsing serves red-packet lists, whose counts and flags also stay strings.
        assertEquals("5", packet.getTotal_num());
        assertEquals("1", packet.getList().get(0).getIs_most());
    }
}
