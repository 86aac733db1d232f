package com.syretra.homesmart.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edits that a profile's diff file carries to the controller. */
@RunWith(RobolectricTestRunner.class)
public class DiffFileCreationTest {

    @Test
    public void anInsertAfterUnchangedTextKeepsItsOwnPosition() {
        // "b" is deleted at 1; "X" goes in at 5 of the old text, after the unchanged "cde"
        assertEquals("u001-1*1+5*X", DiffFileCreation.getString("u001", "abcdef", "acdeXf"));
    }

    @Test
    public void aSlaveThatOneScheduleLacksIsDiffedWhole() throws Exception {
        String old = "00000047" + "00000023" + "001001-0000000000000015" + "0000000000000000" + "140109:(]00=1);.";
        String current = "00000067" + "00000043" + "002001-0000000000000015003-0000001500000015" + "0000000000000000"
                + "140109:(]00=1);140109:(]00=1);.";
        // slave 003 is new: its whole block goes in, and so does its port
        assertEquals("u003+0*140109:(]00=1);%", DiffFileCreation.setSlavePortInfoMapping(current, old));
        assertEquals("+0*140109:(]00=1)", DiffFileCreation.getDiff(current, old));
        // and when it goes again, its port goes with it
        DiffFileCreation.setSlavePortInfoMapping(old, current);
        assertEquals("-0*14", DiffFileCreation.getDiff(old, current));
    }

    @Test
    public void aPortEntryThatGrowsOrShrinksAtItsEndIsDiffed() throws Exception {
        // the entry of port 00 gets one more character at its end
        String old = "00000047" + "00000023" + "001001-0000000000000015" + "0000000000000000" + "140109:(]00=1);.";
        String current = "00000047" + "00000023" + "001001-0000000000000016" + "0000000000000000" + "140109:(]00=1)0;.";
        DiffFileCreation.setSlavePortInfoMapping(current, old);
        assertTrue(DiffFileCreation.getDiff(current, old).endsWith("+14*140109:(]00=1)0"));

        // it loses that character again while port 01 comes in
        current = "00000047" + "00000023" + "001001-0000000000000030" + "0000000000000000" + "140109:(]00=1);140109:(]01=1);.";
        old = "00000047" + "00000023" + "001001-0000000000000016" + "0000000000000000" + "140109:(]00=1)0;.";
        DiffFileCreation.setSlavePortInfoMapping(current, old);
        assertTrue(DiffFileCreation.getDiff(current, old).contains("-14*140109:(]00=1)"));
    }

    @Test
    public void anImmediateLineOfOtherSegmentsGetsNoPartialDiff() throws Exception {
        File profiles = new File(ConstantUtil.EXTERNAL_PATH + "Profiles");
        profiles.mkdirs();
        write(new File(profiles, "1OLD_ImmedProfData.txt"), "00000010u001:(]00=1&]01=0);");
        write(new File(profiles, "1ImmedProfData.txt"), "00000010u001:(]00=0&]01=0&]02=1);");
        assertEquals("", DiffFileCreation.getDiffFromFiles("1OLD_ImmedProfData.txt", "1ImmedProfData.txt", 0));
        write(new File(profiles, "1ImmedProfData.txt"), "00000010u001:(]00=0&]01=0);:u002");
        assertEquals("", DiffFileCreation.getDiffFromFiles("1OLD_ImmedProfData.txt", "1ImmedProfData.txt", 0));
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
