package com.obvivia.coders.per;

import static com.obvivia.Types.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.SequenceInfo;
import org.junit.jupiter.api.Test;

class PerSmokeTest {

    @Test
    void sequenceRoundTrip() throws Exception {
        SequenceInfo type = sequence(0, field("a", 0, 0, integer(0L, 255L, false), null),
                field("b", 1, 0x01, integer(0L, 255L, false), null));
        PerCoder coder = new PerCoder(new ProjectInfo(null), true, false);
        assertEquals("80 05 07", encode(coder, new Seq(type).with(0, 5).with(1, 7), type));
        Seq back = (Seq) decode(coder, "80 05 07", new Seq(type), type);
        assertEquals(5, back.get(0));
        assertEquals(7, back.get(1));
    }
}
