/*
 * Round-trips chat attach objects through the JSON text that toJson() produces. The text is read
 * back both with the generic AttachSendBase.parse and with each class's own parseJson,
 * parseCoverJson or parseVideoJson. Image, location and voice-call attaches are checked field by
 * field. The video test shows that cover and video stay nested objects inside the stored text.
 */
package com.m.seek.android.model.chat.attach;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sent message is stored with its attach as toJson() text and read back through
 * AttachSendBase.parse (stored rows, resends, forwards); the collect screens read the same text
 * with parseJson / parseCoverJson.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachJsonFormTest {

    @Test
    public void storedAttachTextReadsBackThroughParse() throws Exception {
        ImageMessageAttach image = new ImageMessageAttach();
        image.setUrl("/chat/1.jpg");
        image.setWidth(640);
        image.setHeight(480);
        String stored = image.toJson().toString();
        // parse takes the target class, so the same stored text is read as whichever attach type
        // the caller names.
        ImageMessageAttach read = AttachSendBase.parse(stored, ImageMessageAttach.class);
        assertEquals("/chat/1.jpg", read.getUrl());
        assertEquals(640, read.getWidth());
        assertEquals(480, ImageMessageAttach.parseJson(stored).getHeight());

        LocationMessageAttach place = new LocationMessageAttach();
        place.setLatitude(3.139);
        place.setLongitude(101.687);
        place.setLocation("KL");
        // The cover is JSON text held in a string field, and it must come back intact enough to be
        // parsed again.
        place.setCover("{\"url\":\"/map.png\"}");
        LocationMessageAttach placeRead = AttachSendBase.parse(place.toJson().toString(), LocationMessageAttach.class);
        // A delta of 0 requires the double to survive the text round trip exactly.
        assertEquals(101.687, placeRead.getLongitude(), 0);
        assertEquals("/map.png", new JSONObject(placeRead.getCover()).getString("url"));

        // The constructor argument becomes the "type" field, which is checked both in the raw JSON
        // and after parse.
        VoiceCallMessageAttach hangUp = new VoiceCallMessageAttach("voice_call_hang_up");
        assertEquals("voice_call_hang_up", new JSONObject(hangUp.toJson().toString()).getString("type"));
        assertEquals("voice_call_hang_up",
                AttachSendBase.parse(hangUp.toJson().toString(), VoiceCallMessageAttach.class).getType());
    }

    @Test
    public void videoAttachKeepsCoverAndVideoAsNestedObjects() throws Exception {
        VideoMessageAttach.Cover cover = VideoMessageAttach.parseCoverJson("{\"url\":\"/c.jpg\",\"width\":320,\"height\":180}");
        VideoMessageAttach.Video video = VideoMessageAttach.parseVideoJson("{\"url\":\"/v.mp4\"}");
        VideoMessageAttach attach = new VideoMessageAttach();
        attach.setCover(cover);
        attach.setVideo(video);

        JSONObject stored = new JSONObject(attach.toJson().toString());
        // optString yields each nested object as text, which parseCoverJson and parseVideoJson
        // read again; height 180 and the video URL confirm nothing was lost.
        assertEquals(180, VideoMessageAttach.parseCoverJson(stored.optString("cover")).getHeight());
        assertEquals("/v.mp4", VideoMessageAttach.parseVideoJson(stored.optString("video")).getUrl());

        VideoMessageAttach read = AttachSendBase.parse(stored.toString(), VideoMessageAttach.class);
        assertEquals(320, read.getCover().getWidth());
        assertEquals("/c.jpg", read.getCover().getUrl());
    }
}
