/*
 * Parses fixed backend JSON with GsonResultParse into the net models and checks the mapped fields.
 * A parsed Card is then written to a Parcel and read back. Both tests use the shared CARD string.
 */
package com.tordelix.app.net.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.tordelix.app.net.core.GsonResultParse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend's JSON (snake_case keys, the fixed date format) read into the models as the API
 * classes read it, and a card carried across screens in a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Keys are snake_case, such as num_id and like_num. The card has like and in_closet but no
     * collect key, which the tests expect to read as false.
     */
    private static final String CARD = "{\"id\":\"c0000042\",\"user\":{\"uid\":\"u0000001\",\"num_id\":\"100001\","
            + "\"nickname\":\"Lily\",\"follower_count\":3,\"follow\":true},\"cover\":\"http://h/img/k\","
            + "\"desc\":\"blue\",\"create_time\":\"2016-01-19 16:27:00\",\"labels\":[\"work\"],"
            + "\"like_num\":2,\"collect_num\":1,\"like\":true,\"in_closet\":true}";

    @Test
    public void backendJsonIsReadIntoTheModels() throws Exception {
        // Built with only a class, the parser reads the whole object as that model.
        CardDetail detail = new GsonResultParse<>(CardDetail.class).parse(new JSONObject(
                "{\"card\":" + CARD + ",\"goods\":[{\"id\":\"g1\",\"source_id\":\"s1\",\"brand_name\":\"B\","
                        + "\"price\":\"12.5\",\"png_image\":\"http://h/p.png\",\"wardrobe\":true}]}"));
        Card card = detail.getCard();
        assertEquals("c0000042", card.getId());
        assertEquals("100001", card.getUser().getNumId());
        assertEquals(3, card.getUser().getFollowerCount());
        assertTrue(card.getUser().isFollow());
        assertEquals(2, card.getLikeNum());
        assertTrue(card.isLike() && card.isInCloset() && !card.isCollect());
        assertArrayEquals(new String[]{"work"}, card.getLabels());
        // Date.getYear counts from 1900, so 116 is the year in create_time.
        assertEquals(116, card.getCreateTime().getYear());
        assertEquals("s1", detail.getGoods()[0].getSourceId());
        // The price stays the backend's string rather than a number.
        assertEquals("12.5", detail.getGoods()[0].getPrice());
        assertTrue(detail.getGoods()[0].isWardrobe());

        CardAttr attr = new GsonResultParse<>(CardAttr.class).parse(new JSONObject(
                "{\"figures\":{\"female\":[{\"id\":\"f1\",\"name\":\"pear\",\"selected\":0}],\"male\":[]},"
                        + "\"labels\":[{\"id\":\"l1\",\"name\":\"work\",\"selected\":1}],"
                        + "\"scenes\":[{\"id\":\"s1\",\"name\":\"date\"}],\"features\":[]}"));
        assertEquals("pear", attr.getFigures().getFemale()[0].getName());
        assertEquals(1, attr.getLabels()[0].getSelected());
        assertEquals("date", attr.getScenes()[0].getName());

        // Given a key, the parser reads only the value under groups, here an array.
        Chat[] chats = new GsonResultParse<>(Chat[].class, "groups").parse(new JSONObject(
                "{\"groups\":[{\"id\":\"g7\",\"nickname\":\"Lily\",\"chat_type\":\"group\",\"count\":4}]}"));
        // The chat_type text group maps to the GROUP constant.
        assertEquals(Chat.ChatType.GROUP, chats[0].getChatType());
        assertEquals(4, chats[0].getCount());
    }

    @Test
    public void aCardCrossesScreensInAParcel() throws Exception {
        Card card = new GsonResultParse<>(Card.class).parse(new JSONObject(CARD));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(card, 0);
        // Rewinds to the start; reading without it would begin after the written data.
        parcel.setDataPosition(0);
        // Card's class loader lets the parcel find the Card type it wrote.
        Card copy = parcel.readParcelable(Card.class.getClassLoader());
        parcel.recycle();

        // Equality goes through Card.equals, so the nested user and the false collect flag are
        // also checked on their own.
        assertEquals(card, copy);
        assertEquals("Lily", copy.getUser().getNickname());
        assertFalse(copy.isCollect());
    }
}
